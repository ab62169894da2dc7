/*
 * Drives LoginActivity through its form. type fills the mobile and password fields and reports
 * whether the login button is enabled, and logIn also clicks it. The tests then wait for the app's
 * reaction (finishing, a toast, a started screen or a view change) before checking MyApplication's
 * login state. Users come from newUser, or from a bare registration for the incomplete-profile
 * case.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.CompleteInformationActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.fragment.CenterFragment;
import com.lantaren.ximi.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with mobile and password; refusals; an incomplete profile; browse first. */
public class LoginTest extends AppTestCase {

    static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types into the login form's first two fields; tells whether the login button is enabled. */
    static boolean type(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // settle lets the form react to the new text before the button state is read.
        settle();
        return login.findViewById(R.id.login).isEnabled();
    }

    static void logIn(LoginActivity login, String mobile, String password) {
        // Fails early if the form would not let the button be pressed.
        assertTrue(type(login, mobile, password));
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void rightPasswordLogsInAndOpensMain() {
        String mobile = newMobile();
        newUser(mobile, "李四");
        LoginActivity login = loginScreen();
        logIn(login, mobile, PASSWORD);
        // Waits on finishing, since the answer comes back asynchronously.
        waitFor(login::isFinishing);
        assertTrue(MyApplication.getInstance().isLogin());
        assertEquals(mobile, MyApplication.getInstance().getCurrentUser().getMobile());
        // The app keeps the md5 of the password, not the typed text.
        assertEquals(md5(PASSWORD), MyApplication.getInstance().getCurrentUser().getPassword());
        // The chat client is logged in under the mobile number too.
        assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
        assertTrue(followStarted() instanceof MainActivity);
    }

    @Test
    public void loggingInOverTheOpenMainRefreshesIt() {
        String mobile = newMobile();
        newUser(mobile, "李四");
        MainActivity main = startMain();
        // The logged-out placeholder of the main screen that is already open.
        View noLogin = centerFragment(main).getView().findViewById(R.id.no_login);
        assertEquals(View.VISIBLE, noLogin.getVisibility());
        LoginActivity login = loginScreen();
        logIn(login, mobile, PASSWORD);
        waitFor(() -> noLogin.getVisibility() == View.GONE);
        assertTrue(login.isFinishing());
        // Nothing new is started: the open MainActivity is updated in place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Fragment centerFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) return f;
        }
        throw new AssertionError("no CenterFragment");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String mobile = newMobile();
        newUser(mobile, "李四");
        LoginActivity login = loginScreen();
        logIn(login, mobile, "654321");
        // The toast text is the server's message, passed through unchanged.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
    }

    @Test
    public void incompleteProfileGoesToCompleteInformation() {
        String mobile = newMobile();
        call("get_code", "mobile", mobile, "type", "0");
        // Registered, but complete_info is skipped, leaving the profile incomplete.
        call("input_passwordRegister", "mobile", mobile, "password", md5(PASSWORD), "cap_code", server.lastCode(mobile));
        LoginActivity login = loginScreen();
        logIn(login, mobile, PASSWORD);
        // The start is read from the activity's shadow, not from the application's queue that
        // followStarted uses.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());
        // The user model is handed over serialised under the key data, carrying the md5 password
        // for the next step.
        UserModel user = (UserModel) next.getSerializableExtra("data");
        assertEquals(mobile, user.getMobile());
        assertEquals(md5(PASSWORD), user.getPassword());
        // Not logged in until the profile is completed.
        assertFalse(MyApplication.getInstance().isLogin());
    }

    @Test
    public void browseFirstOpensMainLoggedOut() {
        LoginActivity login = loginScreen();
        // No waiting: this path finishes and starts MainActivity during the click itself.
        login.findViewById(R.id.random).performClick();
        assertTrue(login.isFinishing());
        assertTrue(followStarted() instanceof MainActivity);
        assertFalse(MyApplication.getInstance().isLogin());
    }

    @Test
    public void loginButtonNeedsAnElevenDigitMobileAndASixToSixteenCharacterPassword() {
        LoginActivity login = loginScreen();
        // Limits: 11 digits and 6 characters pass; 10 digits or 5 characters fail; 16 characters
        // pass and 17 fail.
        assertTrue(type(login, "13900000000", "123456"));
        assertFalse(type(login, "1390000000", "123456"));
        assertFalse(type(login, "13900000000", "12345"));
        assertTrue(type(login, "13900000000", "1234567890123456"));
        assertFalse(type(login, "13900000000", "12345678901234567"));
    }
}
