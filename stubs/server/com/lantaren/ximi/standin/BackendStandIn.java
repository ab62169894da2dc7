/*
 * STAND-IN for the app's backend server, which cannot be had. A small in-memory HTTP server
 * (com.sun.net.httpserver + gson) that does the server's real work for the app's Request
 * classes (each one's getPath): form POSTs to /api/<path>, answered {"code","msg","data"};
 * photo uploads to /upload/<bucket> (the cloud store's form API), served back by GET /upload/<bucket><save-key>.
 * Started in-process by tests (new BackendStandIn(port).start()) or by main.
 *
 * Choices (read from the app's code where it tells):
 * - Envelope codes: "0" success, "1" refused (Chinese msg), "2" blacklisted user (every call of a
 *   blacklisted mobile, login included), "3" session expired. A sessionid that matches no user's
 *   current session answers "3" too (the app then tries update_session, which refuses, and logs
 *   out); so does an empty one on a call that needs a user. activity_detail, other_user_info,
 *   other_activity and the two attention lists also work as a guest with an empty sessionid.
 *   complete_info identifies the user by mobile + password (its screen ignores code 3).
 * - Sessions: one per user (a new login replaces it); timestamp = issue time in millis as text.
 *   update_session(sessionid, user_id, timestamp) matching the current pair, even expired, gives
 *   a new pair; anything else is refused with code 1.
 * - attention_operate type: "0" follow, "1" unfollow (like praise: "0" praise, "1" take back).
 * - relation_type on a user: 1 when the caller follows that user, else 0.
 * - is_join: -1 may join, 0 waiting for review, 2 member (the host is a member); is_upvote 1 when
 *   the caller praises it; started 1 once start_time has passed. Guests get -1 and 0.
 * - Recommended (activity_square type "1"): heart_num >= 3 or is_recommend 1 (setRecommend).
 * - my_activity type 1 ("joined") lists the activities joined but not hosted by the caller.
 * - Times are "yyyy-MM-dd HH:mm:ss" everywhere; start_time is also accepted as "yyyy-MM-dd HH:mm"
 *   (stored with ":00"). Stored record times are unique to the second (a burst of records in one
 *   second gets the following seconds), so the create_time cursors never skip a record.
 * - The password is never in an answer (the app keeps its own copy). The caller's own user object
 *   (login, register, complete_info, modify_info, alter_photo_list) carries sessionid, timestamp.
 * - Notices go to: the followed user, the host on a join request, the asker on a confirm.
 * - my_schedule pages by its start_time cursor alone (page is accepted and not used).
 * - SMS codes are "sent" as one line "SMS <mobile> <code>" on System.out (also lastCode(mobile)).
 * - Answers carry "Connection: close", so a stand-in restarted on the same port never meets a
 *   client's stale pooled connection.
 */
package com.lantaren.ximi.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantaren.ximi.standin.StandInData.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final int PAGE = 10;
    static final long CODE_LIFETIME = 10 * 60 * 1000L;

    private final int requestedPort;
    private HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private long sessionLifetime = 30 * 60 * 1000L;
    private long lastStamp;
    private int nextUserId = 10001, nextActivityId = 1, nextVerifyId = 1;
    private long nextNoticeId = 1;

    private final Set<String> blacklist = new HashSet<String>();
    private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    private final Map<String, User> users = new LinkedHashMap<String, User>(); // by mobile
    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<Follow> follows = new ArrayList<Follow>();
    private final List<JoinRequest> joinRequests = new ArrayList<JoinRequest>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private final List<Report> reports = new ArrayList<Report>();
    private final List<Suggestion> suggestions = new ArrayList<Suggestion>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>(); // by save-key
    private final JsonArray schools = resource("schools.json"), banners = resource("banners.json"),
            keywords = resource("keywords.json"), categories = resource("categories.json");

    /** A refusal: answered as {"code": code, "msg": msg, "data": null}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Refused no(String msg) {
        return new Refused("1", msg);
    }

    public BackendStandIn(int port) {
        this.requestedPort = port;
    }

    // ---- life cycle and test access ----

    public BackendStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 50);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, envelope("1", "服务器错误", null));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized void setSessionLifetimeMillis(long ms) {
        sessionLifetime = ms;
    }

    public synchronized void blacklist(String mobile) {
        blacklist.add(mobile);
    }

    public synchronized String lastCode(String mobile) {
        SmsCode c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /** Flags an activity as recommended by the operators (is_recommend). */
    public synchronized void setRecommend(int activityId, boolean on) {
        activityById(activityId).is_recommend = on ? 1 : 0;
    }

    public synchronized User user(String mobile) { return users.get(mobile); }
    public synchronized User userById(int userId) { return findUser(userId); }
    public synchronized Activity activity(int activityId) { return findActivity(activityId); }
    public synchronized List<Activity> activities() { return new ArrayList<Activity>(activities); }
    public synchronized List<JoinRequest> joinRequests() { return new ArrayList<JoinRequest>(joinRequests); }
    public synchronized List<Report> reports() { return new ArrayList<Report>(reports); }
    public synchronized List<Suggestion> suggestions() { return new ArrayList<Suggestion>(suggestions); }
    public synchronized byte[] upload(String saveKey) { return uploads.get(saveKey); }

    /** Runs one API call in-process, exactly as the HTTP handler does; returns the envelope. */
    public synchronized JsonObject call(String path, Map<String, String> form) {
        try {
            return envelope("0", "success", dispatch(path, form == null ? new HashMap<String, String>() : form));
        } catch (Refused r) {
            return envelope(r.code, r.getMessage(), null);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 18080;
        long sessionSeconds = -1;
        List<String> black = new ArrayList<String>();
        for (String a : args) {
            if (a.startsWith("--blacklist=")) {
                for (String m : a.substring(12).split(",")) if (!m.trim().isEmpty()) black.add(m.trim());
            } else if (a.startsWith("--session-seconds=")) {
                sessionSeconds = Long.parseLong(a.substring(18));
            } else {
                port = Integer.parseInt(a);
            }
        }
        BackendStandIn s = new BackendStandIn(port);
        for (String m : black) s.blacklist(m);
        if (sessionSeconds >= 0) s.setSessionLifetimeMillis(sessionSeconds * 1000);
        s.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/api/")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            if ("POST".equals(method)) parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            send(ex, 200, call(path.substring(5), form));
        } else if (path.startsWith("/upload/") && "POST".equals(method)) {
            handleUpload(ex, path.substring(8));
        } else if (path.startsWith("/upload/") && "GET".equals(method)) {
            int slash = path.indexOf('/', 8);
            byte[] bytes;
            synchronized (this) {
                bytes = slash < 0 ? null : uploads.get(path.substring(slash));
            }
            if (bytes == null) {
                send(ex, 404, uploadAnswer(404, "file not found", null));
            } else {
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                        : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
        } else {
            send(ex, 404, envelope("1", "未知接口", null));
        }
    }

    private void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.flush();
    }

    private static void parseForm(String raw, Map<String, String> form) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ---- uploads (the cloud store's form API) ----

    private void handleUpload(HttpExchange ex, String bucket) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (bm == null || !type.startsWith("multipart/form-data") || !bm.find()) {
            send(ex, 400, uploadAnswer(400, "need multipart/form-data", null));
            return;
        }
        Map<String, byte[]> parts = parseMultipart(readAll(ex.getRequestBody()), bm.group(1));
        JsonObject policy;
        try {
            String p = new String(parts.get("policy"), StandardCharsets.US_ASCII).trim();
            policy = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(p), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, uploadAnswer(400, "policy missing or not base64 JSON", null));
            return;
        }
        byte[] signature = parts.get("signature"), file = parts.get("file");
        String key = policy.has("save-key") ? policy.get("save-key").getAsString() : "";
        // Any signature that is not blank is accepted. The real form-upload service recomputes it
        // from the policy and the bucket's secret, and refuses the upload when the two differ.
        if (signature == null || new String(signature, StandardCharsets.US_ASCII).trim().isEmpty()) {
            send(ex, 401, uploadAnswer(401, "signature missing", null));
        } else if (!policy.has("expiration") || policy.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
            send(ex, 403, uploadAnswer(403, "policy expired", null));
        } else if (policy.has("bucket") && !bucket.equals(policy.get("bucket").getAsString())) {
            send(ex, 400, uploadAnswer(400, "bucket does not match the policy", null));
        } else if (key.isEmpty() || file == null) {
            send(ex, 400, uploadAnswer(400, "save-key or file missing", null));
        } else {
            if (!key.startsWith("/")) key = "/" + key;
            synchronized (this) {
                uploads.put(key, file);
            }
            send(ex, 200, uploadAnswer(200, "ok", key));
        }
    }

    private JsonObject uploadAnswer(int code, String message, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (url != null) o.addProperty("url", url);
        return o;
    }

    /** Parts by name; each part's bytes lie between its blank line and the CRLF before the next delimiter. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = {'\r', '\n', '\r', '\n'};
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Matcher m = namePattern.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            int from = headEnd + 4, to = next - 2; // the CRLF before the delimiter is not content
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, from, Math.max(from, to)));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the API calls ----

    private JsonElement dispatch(String path, Map<String, String> f) {
        switch (path) {
            case "get_code": return getCode(f);
            case "register": checkCode(mobileNotBlack(f), f.get("code"), 0, false); return JsonNull.INSTANCE;
            case "input_passwordRegister": return inputPasswordRegister(f);
            case "input_passwordReset": return inputPasswordReset(f);
            case "login": return login(f);
            case "update_session": return updateSession(f);
            case "school_list": return schools.deepCopy();
            case "banner_list": return banners.deepCopy();
            case "complete_info": return completeInfo(f);
            case "modify_info": return modifyInfo(f);
            case "alter_photo_list": {
                User me = auth(f, true);
                me.photo_list = str(f, "photo_list");
                return userJson(me, me, true);
            }
            case "suggest": return suggest(f);
            case "report": return report(f);
            case "set_notice": {
                User me = auth(f, true);
                int push = intOf(f.get("is_push"), -1);
                if (push != 0 && push != 1) throw no("参数错误");
                me.is_push = push;
                return JsonNull.INSTANCE;
            }
            case "set_clientid": auth(f, true).clientid = str(f, "clientid"); return JsonNull.INSTANCE;
            case "other_user_info": return userJson(userParam(f), auth(f, false), false);
            case "attention_operate": return attentionOperate(f);
            case "attention_to_list": return attentionList(f, true);
            case "attention_by_list": return attentionList(f, false);
            case "create_ac": return createAc(f);
            case "activity_square": return activitySquare(f);
            case "search_activity": return searchActivity(f);
            case "my_activity": return myActivity(f);
            case "other_activity": return otherActivity(f);
            case "my_schedule": return mySchedule(f);
            case "activity_detail": {
                User me = auth(f, false);
                return activityJson(activityById(intOf(f.get("activity_id"), -1)), me, true);
            }
            case "join_ac": return joinAc(f);
            case "join_user_list": return joinUserList(f);
            case "praise": return praise(f);
            case "confirm_list": return confirmList(f);
            case "confirm": return confirm(f);
            case "notice_list": return noticeList(f);
            case "keyword": return keyword(f);
            default: throw no("未知接口");
        }
    }

    // -- account --

    private String mobileNotBlack(Map<String, String> f) {
        String mobile = str(f, "mobile");
        if (blacklist.contains(mobile)) throw new Refused("2", "您已被列为黑名单");
        return mobile;
    }

    private JsonElement getCode(Map<String, String> f) {
        String mobile = mobileNotBlack(f);
        int type = intOf(f.get("type"), -1);
        if (!mobile.matches("\\d{11}")) throw no("请输入正确的手机号");
        if (type == 0 && users.containsKey(mobile)) throw no("该手机号已注册");
        if (type == 1 && !users.containsKey(mobile)) throw no("该手机号未注册");
        if (type != 0 && type != 1) throw no("参数错误");
        SmsCode c = new SmsCode();
        c.mobile = mobile;
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sentAt = System.currentTimeMillis();
        codes.put(mobile, c);
        System.out.println("SMS " + mobile + " " + c.code);
        return JsonNull.INSTANCE;
    }

    private void checkCode(String mobile, String code, int type, boolean use) {
        SmsCode c = codes.get(mobile);
        if (type == 0 && users.containsKey(mobile)) throw no("该手机号已注册");
        if (c == null || c.type != type || !c.code.equals(code)) throw no("验证码错误");
        if (System.currentTimeMillis() - c.sentAt > CODE_LIFETIME) throw no("验证码已过期");
        if (use) codes.remove(mobile);
    }

    private JsonElement inputPasswordRegister(Map<String, String> f) {
        String mobile = mobileNotBlack(f), password = str(f, "password");
        if (password.isEmpty()) throw no("密码不能为空");
        checkCode(mobile, f.get("cap_code"), 0, true);
        User u = new User();
        u.user_id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.create_time = stamp();
        users.put(mobile, u);
        newSession(u);
        return userJson(u, u, true);
    }

    private JsonElement inputPasswordReset(Map<String, String> f) {
        String mobile = mobileNotBlack(f), password = str(f, "password");
        if (password.isEmpty()) throw no("密码不能为空");
        if (!users.containsKey(mobile)) throw no("该手机号未注册");
        checkCode(mobile, f.get("cap_code"), 1, true);
        users.get(mobile).password = password;
        return JsonNull.INSTANCE;
    }

    private JsonElement login(Map<String, String> f) {
        User u = users.get(mobileNotBlack(f));
        if (u == null) throw no("该手机号未注册");
        if (!u.password.equals(f.get("password"))) throw no("密码错误");
        newSession(u);
        return userJson(u, u, true);
    }

    private void newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.sessionid = sb.toString();
        u.sessionIssuedAt = System.currentTimeMillis();
        u.timestamp = String.valueOf(u.sessionIssuedAt);
    }

    private JsonElement updateSession(Map<String, String> f) {
        User u = findUser(intOf(f.get("user_id"), -1));
        if (u != null && blacklist.contains(u.mobile)) throw new Refused("2", "您已被列为黑名单");
        if (u == null || u.sessionid == null || !u.sessionid.equals(f.get("sessionid"))
                || !u.timestamp.equals(f.get("timestamp"))) throw no("登录信息无效，请重新登录");
        newSession(u);
        JsonObject o = new JsonObject();
        o.addProperty("sessionid", u.sessionid);
        o.addProperty("timestamp", u.timestamp);
        return o;
    }

    /** The caller by sessionid; null for a guest when the session is optional and empty. */
    private User auth(Map<String, String> f, boolean required) {
        String sid = str(f, "sessionid");
        if (sid.isEmpty()) {
            if (required) throw new Refused("3", "请先登录");
            return null;
        }
        User me = null;
        for (User u : users.values()) if (sid.equals(u.sessionid)) me = u;
        if (me == null) throw new Refused("3", "登录已失效");
        if (blacklist.contains(me.mobile)) throw new Refused("2", "您已被列为黑名单");
        if (System.currentTimeMillis() - me.sessionIssuedAt > sessionLifetime) throw new Refused("3", "登录已过期");
        return me;
    }

    // -- profile --

    private JsonElement completeInfo(Map<String, String> f) {
        User u = users.get(mobileNotBlack(f));
        if (u == null) throw no("该手机号未注册");
        if (!u.password.equals(f.get("password"))) throw no("密码错误");
        if (str(f, "real_name").isEmpty()) throw no("姓名不能为空");
        u.school_name = schoolName(str(f, "school_id"));
        u.school_id = intOf(f.get("school_id"), 0);
        u.real_name = str(f, "real_name");
        u.sex = intOf(f.get("sex"), u.sex);
        u.user_head = str(f, "user_head");
        u.is_complete = 1;
        return userJson(u, u, true);
    }

    private JsonElement modifyInfo(Map<String, String> f) {
        User me = auth(f, true);
        if (f.containsKey("school_id")) {
            me.school_name = schoolName(f.get("school_id"));
            me.school_id = intOf(f.get("school_id"), 0);
        }
        me.sex = intOf(f.get("sex"), me.sex);
        me.emotion_type = intOf(f.get("emotion_type"), me.emotion_type);
        if (f.containsKey("user_head")) me.user_head = f.get("user_head");
        if (f.containsKey("user_academy")) me.user_academy = f.get("user_academy");
        if (f.containsKey("user_profess")) me.user_profess = f.get("user_profess");
        if (f.containsKey("user_sign")) me.user_sign = f.get("user_sign");
        return userJson(me, me, true);
    }

    private String schoolName(String schoolId) {
        for (JsonElement e : schools) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("school_id").getAsString().equals(schoolId)) return s.get("school_name").getAsString();
        }
        throw no("学校不存在");
    }

    private JsonElement suggest(Map<String, String> f) {
        User me = auth(f, true);
        if (str(f, "content").trim().isEmpty()) throw no("反馈内容不能为空");
        Suggestion s = new Suggestion();
        s.user_id = me.user_id;
        s.content = f.get("content");
        s.create_time = stamp();
        suggestions.add(s);
        return JsonNull.INSTANCE;
    }

    private JsonElement report(Map<String, String> f) {
        User me = auth(f, true);
        User to = findUser(intOf(f.get("to_user_id"), -1));
        if (to == null) throw no("举报的用户不存在");
        if (to == me) throw no("不能举报自己");
        Report r = new Report();
        r.user_id = me.user_id;
        r.to_user_id = to.user_id;
        r.reason = str(f, "reason");
        r.create_time = stamp();
        reports.add(r);
        return JsonNull.INSTANCE;
    }

    private User userParam(Map<String, String> f) {
        User u = findUser(intOf(f.get("user_id"), -1));
        if (u == null) throw no("用户不存在");
        return u;
    }

    // -- follows --

    private Follow follow(int from, int to) {
        for (Follow x : follows) if (x.from_user_id == from && x.to_user_id == to) return x;
        return null;
    }

    private JsonElement attentionOperate(Map<String, String> f) {
        User me = auth(f, true), other = userParam(f);
        String type = str(f, "type");
        Follow existing = follow(me.user_id, other.user_id);
        if ("0".equals(type)) {
            if (other == me) throw no("不能关注自己");
            if (existing != null) throw no("已经关注过了");
            Follow x = new Follow();
            x.from_user_id = me.user_id;
            x.to_user_id = other.user_id;
            x.create_time = stamp();
            follows.add(x);
            me.follow_num++;
            other.follwer_num++;
            notice(other.user_id, name(me) + " 关注了你");
        } else if ("1".equals(type)) {
            if (existing == null) throw no("还没有关注该用户");
            follows.remove(existing);
            me.follow_num--;
            other.follwer_num--;
        } else {
            throw no("参数错误");
        }
        return JsonNull.INSTANCE;
    }

    /** to = the users that user_id follows; otherwise those that follow user_id. */
    private JsonElement attentionList(Map<String, String> f, boolean to) {
        User viewer = auth(f, false), u = userParam(f);
        String cursor = cursorTime(f.get("create_time"));
        List<Follow> matching = new ArrayList<Follow>();
        for (Follow x : follows) if ((to ? x.from_user_id : x.to_user_id) == u.user_id) matching.add(x);
        JsonArray rows = new JsonArray();
        for (Follow x : matching) {
            if (x.create_time.compareTo(cursor) <= 0 || rows.size() == PAGE) continue;
            JsonObject row = userJson(findUser(to ? x.to_user_id : x.from_user_id), viewer, false);
            row.addProperty("create_time", x.create_time);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", matching.size());
        o.add("rows", rows);
        return o;
    }

    // -- activities --

    private JsonElement createAc(Map<String, String> f) {
        User me = auth(f, true);
        if (str(f, "ac_title").trim().isEmpty()) throw no("标题不能为空");
        if (str(f, "address").trim().isEmpty()) throw no("地址不能为空");
        if (str(f, "ac_info").trim().isEmpty()) throw no("详情不能为空");
        LocalDateTime start = parseTime(str(f, "start_time"));
        if (start == null) throw no("开始时间格式错误");
        if (!start.isAfter(LocalDateTime.now())) throw no("开始时间必须大于当前时间");
        int max = intOf(str(f, "max_num").isEmpty() ? "0" : f.get("max_num"), -1);
        if (max < 0) throw no("人数上限不正确");
        JsonObject cate = null;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("ac_cate").getAsString().equals(str(f, "ac_cate"))
                    || c.get("ac_cate_name").getAsString().equals(str(f, "ac_cate"))) cate = c;
        }
        if (cate == null) throw no("请选择活动类别");
        Activity a = new Activity();
        a.activity_id = nextActivityId++;
        a.user_id = me.user_id;
        a.ac_title = f.get("ac_title");
        a.address = f.get("address");
        a.ac_info = f.get("ac_info");
        a.ac_cate = cate.get("ac_cate").getAsInt();
        a.ac_cate_name = cate.get("ac_cate_name").getAsString();
        a.start_time = start.format(TIME);
        a.max_num = max;
        a.is_joinverify = intOf(f.get("is_joinverify"), 0) == 1 ? 1 : 0;
        a.pic_list = str(f, "pic_list");
        a.create_time = stamp();
        a.members.add(new Member(me.user_id, a.create_time));
        activities.add(a);
        return activityJson(a, me, true);
    }

    private interface Filter {
        boolean keep(Activity a);
    }

    /** Newest first, 10 a page; cursor 0 = first page, else those with a smaller id. */
    private JsonArray page(Map<String, String> f, User viewer, Filter filter) {
        int cursor = intOf(f.get("activity_id"), 0);
        JsonArray out = new JsonArray();
        for (int i = activities.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Activity a = activities.get(i);
            if ((cursor <= 0 || a.activity_id < cursor) && filter.keep(a)) out.add(activityJson(a, viewer, false));
        }
        return out;
    }

    private JsonElement activitySquare(Map<String, String> f) {
        final String type = str(f, "type");
        if (!type.matches("[012]")) throw no("参数错误");
        return page(f, null, new Filter() {
            public boolean keep(Activity a) {
                if ("1".equals(type)) return a.heart_num >= 3 || a.is_recommend == 1;
                return started(a) == "2".equals(type);
            }
        });
    }

    private JsonElement searchActivity(Map<String, String> f) {
        final String kw = str(f, "keyword").trim();
        return page(f, null, new Filter() {
            public boolean keep(Activity a) {
                return a.ac_title.contains(kw) || a.ac_info.contains(kw);
            }
        });
    }

    private JsonElement myActivity(Map<String, String> f) {
        final User me = auth(f, true);
        final int type = intOf(f.get("type"), -1);
        if (type != 0 && type != 1) throw no("参数错误");
        return page(f, me, new Filter() {
            public boolean keep(Activity a) {
                return type == 0 ? a.user_id == me.user_id : a.user_id != me.user_id && a.isMember(me.user_id);
            }
        });
    }

    private JsonElement otherActivity(Map<String, String> f) {
        User viewer = auth(f, false);
        final User u = userParam(f);
        return page(f, viewer, new Filter() {
            public boolean keep(Activity a) {
                return a.user_id == u.user_id;
            }
        });
    }

    /** Coming activities the caller hosts or joined, by start_time ascending after the cursor. */
    private JsonElement mySchedule(Map<String, String> f) {
        User me = auth(f, true);
        String cursor = cursorTime(f.get("start_time"));
        List<Activity> mine = new ArrayList<Activity>();
        for (Activity a : activities) {
            if (!started(a) && a.isMember(me.user_id) && a.start_time.compareTo(cursor) > 0) mine.add(a);
        }
        Collections.sort(mine, new Comparator<Activity>() {
            public int compare(Activity x, Activity y) {
                int c = x.start_time.compareTo(y.start_time);
                return c != 0 ? c : x.activity_id - y.activity_id;
            }
        });
        JsonArray out = new JsonArray();
        for (Activity a : mine) if (out.size() < PAGE) out.add(activityJson(a, me, false));
        return out;
    }

    private JsonElement joinAc(Map<String, String> f) {
        User me = auth(f, true);
        Activity a = activityById(intOf(f.get("activity_id"), -1));
        if (started(a)) throw no("活动已开始");
        if (a.isMember(me.user_id)) throw no("您已加入该活动");
        if (pending(a, me) != null) throw no("已申请，请耐心等待审核");
        if (a.max_num > 0 && a.members.size() >= a.max_num) throw no("活动已满员");
        if (a.is_joinverify == 1) {
            JoinRequest r = new JoinRequest();
            r.verify_id = nextVerifyId++;
            r.activity_id = a.activity_id;
            r.join_user_id = me.user_id;
            r.to_user_id = a.user_id;
            r.create_time = stamp();
            joinRequests.add(r);
            notice(a.user_id, name(me) + " 申请加入你的活动「" + a.ac_title + "」");
            return JsonNull.INSTANCE;
        }
        a.members.add(new Member(me.user_id, stamp()));
        return JsonNull.INSTANCE;
    }

    private JoinRequest pending(Activity a, User u) {
        for (JoinRequest r : joinRequests) {
            if (r.activity_id == a.activity_id && r.join_user_id == u.user_id && r.status == 0) return r;
        }
        return null;
    }

    private JsonElement joinUserList(Map<String, String> f) {
        Activity a = activityById(intOf(f.get("activity_id"), -1));
        String cursor = cursorTime(f.get("create_time"));
        JsonArray out = new JsonArray();
        for (Member m : a.members) {
            if (m.create_time.compareTo(cursor) <= 0 || out.size() == PAGE) continue;
            JsonObject u = userJson(findUser(m.user_id), null, false);
            u.addProperty("create_time", m.create_time);
            out.add(u);
        }
        return out;
    }

    private JsonElement praise(Map<String, String> f) {
        User me = auth(f, true);
        Activity a = activityById(intOf(f.get("activity_id"), -1));
        String type = str(f, "type");
        if ("0".equals(type)) {
            if (!a.praisedBy.add(me.user_id)) throw no("您已经点过赞了");
        } else if ("1".equals(type)) {
            if (!a.praisedBy.remove(me.user_id)) throw no("您还没有点赞");
        } else {
            throw no("参数错误");
        }
        a.heart_num = a.praisedBy.size();
        return JsonNull.INSTANCE;
    }

    // -- join requests, notices, keywords --

    private JsonElement confirmList(Map<String, String> f) {
        User me = auth(f, true);
        String cursor = cursorTime(f.get("create_time"));
        JsonArray out = new JsonArray();
        for (JoinRequest r : joinRequests) {
            if (r.to_user_id != me.user_id || r.create_time.compareTo(cursor) <= 0 || out.size() == PAGE) continue;
            User asker = findUser(r.join_user_id);
            JsonObject o = new JsonObject();
            o.addProperty("verify_id", String.valueOf(r.verify_id));
            o.addProperty("activity_id", String.valueOf(r.activity_id));
            o.addProperty("join_user_id", String.valueOf(r.join_user_id));
            o.addProperty("to_user_id", String.valueOf(r.to_user_id));
            o.addProperty("status", r.status);
            o.addProperty("create_time", r.create_time);
            o.addProperty("join_user_nick", name(asker));
            o.addProperty("join_user_photo", asker.user_head);
            o.addProperty("act_title", findActivity(r.activity_id).ac_title);
            out.add(o);
        }
        return out;
    }

    private JsonElement confirm(Map<String, String> f) {
        User me = auth(f, true);
        JoinRequest r = null;
        for (JoinRequest x : joinRequests) if (String.valueOf(x.verify_id).equals(f.get("verify_id"))) r = x;
        if (r == null) throw no("申请不存在");
        if (r.to_user_id != me.user_id) throw no("只有活动发起人可以审核");
        if (r.status != 0) throw no("该申请已处理");
        Activity a = findActivity(r.activity_id);
        String status = str(f, "status");
        if ("1".equals(status)) {
            if (a.max_num > 0 && a.members.size() >= a.max_num) throw no("活动已满员");
            r.status = 1;
            if (!a.isMember(r.join_user_id)) a.members.add(new Member(r.join_user_id, stamp()));
            notice(r.join_user_id, "你加入活动「" + a.ac_title + "」的申请已通过");
        } else if ("2".equals(status)) {
            r.status = 2;
            notice(r.join_user_id, "你加入活动「" + a.ac_title + "」的申请未通过");
        } else {
            throw no("参数错误");
        }
        return JsonNull.INSTANCE;
    }

    private void notice(int userId, String content) {
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.user_id = userId;
        n.content = content;
        n.create_time = stamp();
        notices.add(n);
    }

    private JsonElement noticeList(Map<String, String> f) {
        User me = auth(f, true);
        String cursor = cursorTime(f.get("create_time"));
        JsonArray out = new JsonArray();
        for (Notice n : notices) {
            if (n.user_id != me.user_id || n.create_time.compareTo(cursor) <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("content", n.content);
            o.addProperty("create_time", n.create_time);
            out.add(o);
        }
        return out;
    }

    private JsonElement keyword(Map<String, String> f) {
        String cursor = cursorTime(f.get("modify_time"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : keywords) {
            if (e.getAsJsonObject().get("modify_time").getAsString().compareTo(cursor) > 0) rows.add(e.getAsJsonObject());
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return x.get("modify_time").getAsString().compareTo(y.get("modify_time").getAsString());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o.deepCopy());
        return out;
    }

    // ---- JSON of the records ----

    /** A user as the app's UserModel reads it; own = the caller's own object, with its session. */
    private JsonObject userJson(User u, User viewer, boolean own) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        o.remove("sessionIssuedAt");
        if (!own) {
            o.remove("sessionid");
            o.remove("timestamp");
            o.remove("clientid");
        }
        o.addProperty("del_flag", 0);
        o.addProperty("relation_type", viewer != null && follow(viewer.user_id, u.user_id) != null ? 1 : 0);
        return o;
    }

    /** An activity row (XiMiActivity / ActivityDetail fields) with its host; detail adds userlist. */
    private JsonObject activityJson(Activity a, User viewer, boolean detail) {
        JsonObject o = gson.toJsonTree(a).getAsJsonObject();
        o.remove("members");
        o.remove("praisedBy");
        o.addProperty("join_count", a.members.size());
        o.addProperty("current_join_num", String.valueOf(a.members.size()));
        o.addProperty("del_flag", 0);
        o.addProperty("started", started(a) ? 1 : 0);
        int isJoin = -1;
        if (viewer != null && a.isMember(viewer.user_id)) isJoin = 2;
        else if (viewer != null && pending(a, viewer) != null) isJoin = 0;
        o.addProperty("is_join", isJoin);
        o.addProperty("is_upvote", viewer != null && a.praisedBy.contains(viewer.user_id) ? 1 : 0);
        o.add("userinfo", userJson(findUser(a.user_id), viewer, false));
        if (detail) {
            JsonArray list = new JsonArray();
            for (Member m : a.members) {
                JsonObject u = userJson(findUser(m.user_id), viewer, false);
                u.addProperty("create_time", m.create_time);
                list.add(u);
            }
            o.add("userlist", list);
        }
        return o;
    }

    // ---- helpers ----

    private User findUser(int userId) {
        for (User u : users.values()) if (u.user_id == userId) return u;
        return null;
    }

    private Activity findActivity(int activityId) {
        for (Activity a : activities) if (a.activity_id == activityId) return a;
        return null;
    }

    private Activity activityById(int activityId) {
        Activity a = findActivity(activityId);
        if (a == null) throw no("活动不存在");
        return a;
    }

    private boolean started(Activity a) {
        return !LocalDateTime.parse(a.start_time, TIME).isAfter(LocalDateTime.now());
    }

    private static String name(User u) {
        return u.real_name.isEmpty() ? u.mobile : u.real_name;
    }

    private static String str(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null when neither. */
    static LocalDateTime parseTime(String s) {
        try {
            return LocalDateTime.parse(s.trim(), TIME);
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(s.trim(), MINUTES);
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    /** A time cursor in the stored format; empty or unreadable = the start of time. */
    private static String cursorTime(String s) {
        LocalDateTime t = s == null ? null : parseTime(s);
        return t == null ? "1970-01-01 00:00:00" : t.format(TIME);
    }

    /** Now, for a stored record: each record gets its own second, so time cursors skip none. */
    private String stamp() {
        long now = System.currentTimeMillis() / 1000;
        lastStamp = Math.max(now, lastStamp + 1);
        return LocalDateTime.ofEpochSecond(lastStamp, 0,
                ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochSecond(lastStamp))).format(TIME);
    }

    private static JsonArray resource(String name) {
        InputStream in = BackendStandIn.class.getResourceAsStream("/standin/" + name);
        if (in == null) throw new IllegalStateException("missing resource /standin/" + name);
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
