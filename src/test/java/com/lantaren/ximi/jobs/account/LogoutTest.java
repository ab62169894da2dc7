/*
 * Drives a full logout from a logged-in main screen and checks that every piece of login state is
 * cleared. The test first gives each piece something to clear: it logs in, stores a client id with
 * a direct call and logs into chat. It then goes through the Me tab, settings and the exit
 * dialog's confirm button. After that it checks the server's client id, the chat user, the app's
 * login flags and current user, that both screens are finishing, and that the login screen was
 * started last.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.SettingActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.util.InitEaseUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log out: Me tab → settings → log out. */
public class LogoutTest extends AppTestCase {

    @Test
    public void logOutEndsChatClientIdAndLoginAndClosesEveryScreen() {
        String mobile = newMobile();
        newUser(mobile, "周八");
        UserModel user = loginAs(mobile);
        call("set_clientid", "sessionid", user.getSessionid(), "clientid", "cid-1");
        InitEaseUtil.init(mobile, MyApplication.getInstance());
        MainActivity main = startMain();
        main.findViewById(R.id.tab_center).performClick();
        main.findViewById(R.id.settings).performClick();
        SettingActivity setting = (SettingActivity) followStarted();

        setting.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_button).performClick();
        // An empty clientid on the server shows that the logout request has gone out, so the local
        // assertions below run only after it.
        waitFor(() -> "".equals(server.user(mobile).clientid));

        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(MyApplication.getInstance().isLogin());
        assertFalse(MyApplication.getInstance().isEase());
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertTrue(followStarted() instanceof LoginActivity);
    }
}
