/*
 * Checks that InterfaceDataTask routes each kind of answer to the matching DataHandlerCallback
 * method: a normal answer, a refusal, an expired session, a blacklisted user, a non-JSON body and
 * no network. Each case builds a request, runs the task through run and inspects the Result that
 * recorded which callback fired.
 */
package com.lantaren.ximi.interfaceall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.request.RequestLogin;
import com.lantaren.ximi.request.RequestSuggest;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseLogin;
import com.lantaren.ximi.response.ResponseSuggest;
import com.lantaren.ximi.util.jsonUtil.ErrorMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The network layer against the stand-in: each answer reaches its callback. */
public class InterfaceDataTaskTest extends AppTestCase {

    /**
     * Records only the last callback reached, as a word in how, plus the error text or response
     * where one is given.
     */
    static class Result implements InterfaceDataTask.DataHandlerCallback {
        String how;
        String error;
        ResponseCommonBean response;

        public void onCompleted(ResponseCommonBean msg, RequestCommonBean requestBean) {
            how = "completed";
            response = msg;
        }

        public void onError(String error, ResponseCommonBean response) {
            how = "error";
            this.error = error;
        }

        public void onUpdateSession(ResponseCommonBean response) {
            how = "update session";
        }

        public void onInit() {
            how = "init";
        }
    }

    /** The four-argument task runs on the calling thread. */
    private static Result run(RequestCommonBean request, ResponseCommonBean response) {
        Result result = new Result();
        new InterfaceDataTask<RequestCommonBean, ResponseCommonBean>(RuntimeEnvironment.getApplication(),
                request, response, result).excute();
        return result;
    }

    /**
     * The password goes out as its md5, matching how newUser registered it.
     */
    private static RequestLogin login(String mobile, String password) {
        RequestLogin request = new RequestLogin();
        request.setMobile(mobile);
        request.setPassword(md5(password));
        return request;
    }

    @Test
    public void loginHandsTheUserToOnCompleted() {
        String mobile = newMobile();
        newUser(mobile, "张三");
        Result result = run(login(mobile, PASSWORD), new ResponseLogin());
        assertEquals("completed", result.how);
        assertEquals(mobile, ((ResponseLogin) result.response).user.getMobile());
        assertEquals("张三", ((ResponseLogin) result.response).user.getReal_name());
    }

    @Test
    public void refusalExpiredSessionAndBlacklistReachTheirCallbacks() {
        String mobile = newMobile();
        newUser(mobile, "李四");
        // The server's refusal text arrives as the error string.
        Result refused = run(login(mobile, "654321"), new ResponseLogin());
        assertEquals("error", refused.how);
        assertEquals("密码错误", refused.error);

        // A fresh session from a correct login, used for the expired-session case.
        String sessionid = ((ResponseLogin) run(login(mobile, PASSWORD), new ResponseLogin()).response).user.getSessionid();
        // Lifetime 0 makes the new session already expired when suggest uses it.
        server.setSessionLifetimeMillis(0);
        RequestSuggest suggest = new RequestSuggest();
        suggest.setSessionid(sessionid);
        suggest.setContent("建议");
        assertEquals("update session", run(suggest, new ResponseSuggest()).how);
        // The server outlives this test, so its normal 30-minute lifetime (1,800,000 ms) is put
        // back for later tests.
        server.setSessionLifetimeMillis(30 * 60 * 1000L);

        // Blacklisting this unique mobile touches no other test's user.
        server.blacklist(mobile);
        assertEquals("init", run(login(mobile, PASSWORD), new ResponseLogin()).how);
    }

    @Test
    public void noNetworkGivesTimeoutAndAnAnswerThatIsNotJsonGivesParseError() throws IOException {
        // A separate JDK HTTP server on a free loopback port (0 asks for any port) answers every
        // path with HTML and status 200.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html>not json</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        html.start();
        final String url = "http://127.0.0.1:" + html.getAddress().getPort() + "/api/login";
        // Overrides only getUrl, so the task posts to the HTML server.
        RequestLogin notJson = new RequestLogin() {
            @Override
            public String getUrl(Context context) {
                return url;
            }
        };
        Result parse = run(notJson, new ResponseLogin());
        // Stopped before the assertion, so a failure does not leave it running.
        html.stop(0);
        assertEquals(ErrorMsg.PARSEERROR, parse.error);

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the expected error is TIMEOUT, even though BackendStandIn is
        // running.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(ErrorMsg.TIMEOUT, run(login(newMobile(), PASSWORD), new ResponseLogin()).error);
    }
}
