/*
 * Sends a map of parameters as a UTF-8 form POST to a URL, reads the whole reply as text and
 * passes it, parsed as a JSON object, to the handler given through setResponse. Network failures
 * and non-200 status codes become a CommonException carrying an ErrorMsg text, and a reply that is
 * not valid JSON surfaces as a JSONException. The call blocks the calling thread until the reply
 * has been read.
 */
package com.lantaren.ximi.util.jsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单 POST 请求接口, 并把返回的json交给 response 解析
 */
public class HttpHandler<E extends IParseJsonHandle> {
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Must be set before execute, which calls parseJson on it with no null check.
     */
    private E response;

    public void setResponse(E response) {
        this.response = response;
    }

    /**
     * It does its network work on the calling thread, so on Android it cannot run on the main
     * thread, where the platform rejects network access.
     */
    public void execute(Map<String, Object> map, String url) throws JSONException, CommonException {
        String body;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs appear in the map's iteration order; a map of {page: 2, keyword: "a b"} gives
            // page=2&keyword=a+b.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text null, and URLEncoder writes
                // spaces as '+'.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each have their own 15-second limit.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is reported as SERVERERROR, and its body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CommonException(ErrorMsg.SERVERERROR);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(bytes)) != -1; ) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            connection.disconnect();
            body = buffer.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            throw new CommonException(ErrorMsg.TIMEOUT);
        } catch (IOException e) {
            throw new CommonException(ErrorMsg.CONNECTERROR);
        }
        // Parsing happens outside the try, so a bad body reaches the caller as a JSONException and
        // not as a CommonException.
        response.parseJson(new JSONObject(body));
    }
}
