/*
 * Checks how a logged-in call recovers from session trouble, using the feedback screen's send
 * button as the call. An expired session must be renewed and the send repeated, so the suggestion
 * is stored under the new session id. A session replaced by another login, and a blacklisted user,
 * must both end in a logout to the login screen. The @After hook restores the server's session
 * lifetime, which one test shortens.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.FeedBackActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.model.UserModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An expired session is renewed and the call repeated; a refused renewal and a blacklisted user log out. */
public class SessionTest extends AppTestCase {

    @After
    public void normalSessions() {
        // 30 * 60 * 1000 = 1,800,000 ms, so a lifetime shortened by a test does not carry into the
        // next test.
        server.setSessionLifetimeMillis(30 * 60 * 1000L);
    }

    /** A logged-in user's feedback screen with the text typed; the send button not yet tapped. */
    private static FeedBackActivity feedback(String mobile) {
        // Built with no intent; it relies on the user that the test has already logged in.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("意见 " + mobile);
        return feedback;
    }

    /**
     * Shared ending of both logout cases: the feedback screen finishes, the app has no login and
     * no current user, and the login screen was started.
     */
    private static void assertLoggedOutTo(FeedBackActivity feedback) {
        waitFor(feedback::isFinishing);
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertTrue(followStarted() instanceof LoginActivity);
    }

    @Test
    public void expiredSessionIsRenewedAndTheCallRepeated() throws Exception {
        String mobile = newMobile();
        newUser(mobile, "吴九");
        // A 2000 ms lifetime and the 2100 ms sleep below leave the session 100 ms past expiry when
        // send is tapped.
        server.setSessionLifetimeMillis(2000);
        String old = loginAs(mobile).getSessionid();
        FeedBackActivity feedback = feedback(mobile);
        Thread.sleep(2100);
        feedback.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("意见 " + mobile, server.suggestions().get(server.suggestions().size() - 1).content);
        UserModel user = MyApplication.getInstance().getCurrentUser();
        // The renewed session must differ from the one that expired and match what the server now
        // holds for the user.
        assertNotEquals(old, user.getSessionid());
        assertEquals(server.user(mobile).sessionid, user.getSessionid());
        assertTrue(MyApplication.getInstance().isLogin());
    }

    @Test
    public void refusedRenewalLogsOut() {
        String mobile = newMobile();
        newUser(mobile, "郑十");
        loginAs(mobile);
        // A second login for the same mobile gives the server a new session, so the app's stored
        // one becomes stale.
        call("login", "mobile", mobile, "password", md5(PASSWORD)); // a login elsewhere replaces the session
        FeedBackActivity feedback = feedback(mobile);
        feedback.findViewById(R.id.bt_sure).performClick();
        assertLoggedOutTo(feedback);
        // The send must not have gone through after the failed renewal.
        assertTrue(server.suggestions().stream().noneMatch(s -> s.content.equals("意见 " + mobile)));
    }

    @Test
    public void blacklistedUsersNextCallShowsTheToastAndLogsOut() {
        String mobile = newMobile();
        newUser(mobile, "钱一");
        loginAs(mobile);
        server.blacklist(mobile);
        FeedBackActivity feedback = feedback(mobile);
        feedback.findViewById(R.id.bt_sure).performClick();
        assertLoggedOutTo(feedback);
        assertEquals("您已被列为黑名单！", ShadowToast.getTextOfLatestToast());
    }
}
