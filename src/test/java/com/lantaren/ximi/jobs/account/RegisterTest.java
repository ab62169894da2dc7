/*
 * Walks registration through the UI: request a code on the login screen in register mode, enter
 * that code, set a password, then complete a profile with a school and a head photo. The server's
 * stored user and the app's login state are then checked against what was typed. The other tests
 * cover the refusals. These are a password shorter than six characters, a profile missing its
 * photo or its school, a profile when the school list never loaded, and a code for a mobile that
 * is already registered. The last test opens the agreement and counts its sections. Several tests
 * register through direct calls and build the profile screen themselves, which skips the earlier
 * steps.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.CompleteInformationActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.ProtocolActivity;
import com.lantaren.ximi.activity.WritePasswordActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.standin.StandInData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register (code, password, profile with a school and a head photo); the agreement. */
public class RegisterTest extends AppTestCase {

    /**
     * Reuses the login screen and taps now_register, so the same LoginActivity serves as the
     * register form. Later tests keep the returned login and check that it is finishing. settle()
     * runs before the caller touches the form's fields.
     */
    private static LoginActivity registerForm() {
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.now_register).performClick();
        settle();
        return login;
    }

    /** Register form: the mobile, "get code"; answers the code button. */
    private static TextView getCode(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        // The button is returned so callers can check its clickable state and label right after
        // the tap and again after the server answers.
        TextView codeButton = (TextView) login.findViewById(R.id.getYzm);
        codeButton.performClick();
        return codeButton;
    }

    @Test
    public void registerWithCodePasswordAndProfileLogsIntoMain() throws Exception {
        String mobile = newMobile();
        LoginActivity login = registerForm();
        getCode(login, mobile);
        // The success toast must appear before server.lastCode is read, or the code may not exist
        // yet.
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's latest code for this mobile goes in as the second field of the same login
        // helper the login tests use.
        LoginTest.logIn(login, mobile, server.lastCode(mobile));
        // The next screen is started asynchronously after the server replies, so the test waits
        // for a started intent before following it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        WritePasswordActivity password = (WritePasswordActivity) followStarted();
        ((EditText) password.findViewById(R.id.password)).setText(PASSWORD);
        // settle() lets the six-character rule make bt_sure clickable before the tap;
        // passwordButtonWaitsForSixCharacters shows that the button stays dead until then.
        settle();
        password.findViewById(R.id.bt_sure).performClick();
        waitFor(password::isFinishing);

        CompleteInformationActivity complete = (CompleteInformationActivity) followStarted();
        // Both the school and the photo are filled here, the only combination that the completion
        // screen accepts.
        fillProfile(complete, true, true);
        complete.findViewById(R.id.btn_start).performClick();
        waitFor(complete::isFinishing);

        StandInData.User user = server.user(mobile);
        // Choosing nv and the second spinner entry (index 1) is expected to store sex 1 and
        // school_id 2. The head path must also name a file that the server received as an upload.
        assertEquals(1, user.is_complete);
        assertEquals("王五", user.real_name);
        assertEquals(1, user.sex);
        assertEquals(2, user.school_id);
        assertNotNull(server.upload(user.user_head));
        assertTrue(MyApplication.getInstance().isLogin());
        assertEquals(user.user_head, MyApplication.getInstance().getCurrentUser().getHeadpic());
        assertTrue(followStarted() instanceof MainActivity);
        assertTrue(login.isFinishing());
    }

    /** Name, sex "女", the second school of the list (when school) and a head photo from a file (when photo). */
    private static void fillProfile(CompleteInformationActivity complete, boolean school, boolean photo) throws Exception {
        ((EditText) complete.findViewById(R.id.name)).setText("王五");
        // The sex control is tapped first to open the choice, then nv picks the option.
        complete.findViewById(R.id.sex).performClick();
        complete.findViewById(R.id.nv).performClick();
        Spinner spinner = (Spinner) complete.findViewById(R.id.spinner);
        // The spinner's list loads from the server; waiting for all six entries makes sure that
        // setSelection(1) lands on a loaded school and not on an empty adapter.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 6);
        if (school) {
            complete.findViewById(R.id.dropdown).performClick();
            spinner.setSelection(1);
        }
        if (photo) {
            // The photo path: touxiang opens a chooser dialog, choose_bt starts a pick for a
            // result, and the test answers that request itself with a JPEG uri, so no gallery app
            // is needed.
            complete.findViewById(R.id.touxiang).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.choose_bt).performClick();
            Intent pick = shadowOf(complete).getNextStartedActivityForResult().intent;
            shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg()));
        }
        // settle() lets the selection and the returned image be handled before the caller taps
        // btn_start.
        settle();
    }

    @Test
    public void passwordButtonWaitsForSixCharacters() {
        // The password screen is built directly with the "data" bundle it reads (mobile and
        // cap_code), without going through registration.
        Bundle data = new Bundle();
        data.putString("mobile", newMobile());
        data.putString("cap_code", "000000");
        WritePasswordActivity screen = Robolectric.buildActivity(WritePasswordActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        View sure = screen.findViewById(R.id.bt_sure);
        assertFalse(sure.isClickable());
        EditText password = (EditText) screen.findViewById(R.id.password);
        // Five characters keep bt_sure unclickable; the sixth makes it clickable, so the limit
        // sits exactly at six.
        password.setText("12345");
        settle();
        assertFalse(sure.isClickable());
        password.setText("123456");
        settle();
        assertTrue(sure.isClickable());
    }

    @Test
    public void completingWithoutPhotoOrSchoolAsksForTheWholeProfile() throws Exception {
        // Two passes, each missing one part: first school=false with a photo, then school=true
        // without a photo. Both must get the same toast and leave is_complete at 0.
        for (boolean school : new boolean[]{false, true}) {
            String mobile = newMobile();
            // Registers through the API (code type 0, then the MD5 of the password with that
            // code), so the profile screen can be built directly with the logged-in user as its
            // "data".
            call("get_code", "mobile", mobile, "type", "0");
            call("input_passwordRegister", "mobile", mobile, "password", md5(PASSWORD), "cap_code", server.lastCode(mobile));
            Intent intent = new Intent().putExtra("data", loginAs(mobile));
            CompleteInformationActivity complete = Robolectric.buildActivity(CompleteInformationActivity.class, intent).setup().get();
            fillProfile(complete, school, !school);
            // Clearing earlier toasts keeps a stale toast from meeting the wait below.
            ShadowToast.reset();
            complete.findViewById(R.id.btn_start).performClick();
            waitFor(() -> "请完善您的个人资料".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(complete.isFinishing());
            assertEquals(0, server.user(mobile).is_complete);
        }
    }

    @Test
    public void withoutTheSchoolListTheWholeProfileIsAskedFor() throws Exception {
        String mobile = newMobile();
        call("get_code", "mobile", mobile, "type", "0");
        call("input_passwordRegister", "mobile", mobile, "password", md5(PASSWORD), "cap_code", server.lastCode(mobile));
        Intent intent = new Intent().putExtra("data", loginAs(mobile));
        // The server is down while the screen is built, so its school list request fails. The
        // finally block brings the server back even if setup throws, so the submit and later tests
        // have a server.
        server.stop();
        CompleteInformationActivity complete;
        try {
            complete = Robolectric.buildActivity(CompleteInformationActivity.class, intent).setup().get();
            settle();
        } finally {
            server.start();
        }
        ((EditText) complete.findViewById(R.id.name)).setText("王五");
        complete.findViewById(R.id.sex).performClick();
        complete.findViewById(R.id.nv).performClick();
        // dropdown is tapped with no list loaded, so no school can be chosen even though every
        // other field is filled.
        complete.findViewById(R.id.dropdown).performClick();
        complete.findViewById(R.id.touxiang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_bt).performClick();
        Intent pick = shadowOf(complete).getNextStartedActivityForResult().intent;
        shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg()));
        settle();
        complete.findViewById(R.id.btn_start).performClick();
        waitFor(() -> "请完善您的个人资料".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(complete.isFinishing());
        assertEquals(0, server.user(mobile).is_complete);
    }

    @Test
    public void codeForARegisteredMobileShowsTheRefusalAndReenablesTheButton() {
        String mobile = newMobile();
        newUser(mobile, "赵六");
        LoginActivity login = registerForm();
        TextView codeButton = getCode(login, mobile);
        // Right after the tap the button is no longer clickable; it only comes back when the
        // refusal arrives.
        assertFalse(codeButton.isClickable());
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeButton.isClickable());
        // Once re-enabled, the button carries the reget_yzm label rather than its first label.
        assertEquals(login.getString(R.string.reget_yzm), codeButton.getText().toString());
    }

    @Test
    public void agreementLinkOpensTheNineSections() {
        LoginActivity login = registerForm();
        login.findViewById(R.id.xieyi).performClick();
        ProtocolActivity protocol = (ProtocolActivity) followStarted();
        LinearLayout sections = (LinearLayout) protocol.findViewById(R.id.parent_layout);
        // The agreement builds one child row per section in parent_layout. Nine rows are expected,
        // and the last one (index 8) carries the ninth heading.
        assertEquals(9, sections.getChildCount());
        assertEquals("九、问题与意见", ((TextView) sections.getChildAt(8).findViewById(R.id.title)).getText().toString());
    }
}
