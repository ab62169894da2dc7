/*
 * Resets a forgotten password through the login screen's forget-password mode. The test requests a
 * code, types the new password into repassword and submits with the code. It then checks that the
 * screen is back in login mode and that the server stores the MD5 of the new password. Finally it
 * tries logging in with the old password, which must be refused without logging in, and with the
 * new one, which must log in.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with a code (type 1), then log in with the new one. */
public class ResetPasswordTest extends AppTestCase {

    @Test
    public void resetWithTheCodeBringsBackTheLoginStateAndTheNewPasswordLogsIn() {
        String mobile = newMobile();
        newUser(mobile, "孙七");
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.forget_password).performClick();
        settle();
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        // The code request comes from the forget-password form here; the first wait makes sure the
        // code exists before it is read.
        login.findViewById(R.id.getYzm).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.repassword)).setText("abcdef");
        // The code goes in as the second field while repassword already holds the new password,
        // which is what the reset submits.
        LoginTest.logIn(login, mobile, server.lastCode(mobile));
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        // After a successful reset the screen switches itself back to login mode: the button shows
        // login_name and the repassword row is gone.
        assertEquals(login.getString(R.string.login_name), ((TextView) login.findViewById(R.id.login)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.ll_repassword).getVisibility());
        assertEquals(md5("abcdef"), server.user(mobile).password);
        // The registration password (PASSWORD) must now be refused, and the app must stay logged
        // out.
        LoginTest.logIn(login, mobile, PASSWORD);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin());
        LoginTest.logIn(login, mobile, "abcdef");
        waitFor(login::isFinishing);
        assertTrue(MyApplication.getInstance().isLogin());
    }
}
