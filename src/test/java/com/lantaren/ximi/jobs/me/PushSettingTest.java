/*
 * Checks the push toggle on the settings screen, reached from the me tab. The toggle sends is_push
 * to the server, with checked meaning 0 and unchecked meaning 1, and moves DemoHelper's chat
 * message-notification setting with it. Opening the screen only reflects the stored value and
 * sends nothing.
 */
package com.lantaren.ximi.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.SettingActivity;
import com.lantaren.ximi.easemob.DemoHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The push setting: the settings toggle sends is_push and keeps the chat notification in step. */
public class PushSettingTest extends AppTestCase {

    @Test
    public void theToggleSendsIsPush() {
        String mobile = newMobile();
        newUser(mobile, "小明");
        loginAs(mobile);
        MainActivity main = MeTabTest.meTab();
        main.findViewById(R.id.settings).performClick();
        SettingActivity setting = (SettingActivity) followStarted();
        ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.tb_kg);
        assertFalse(toggle.isChecked()); // the stand-in's users start with is_push 1 (off)

        // Checking the toggle stores is_push 0 and turns the chat notification on.
        toggle.performClick();
        waitFor(() -> server.user(mobile).is_push == 0);
        assertTrue(DemoHelper.getInstance().getModel().getSettingMsgNotification());
        waitFor(() -> "设置成功~".equals(ShadowToast.getTextOfLatestToast()));

        // Unchecking stores 1 again and turns the notification off.
        toggle.performClick();
        waitFor(() -> server.user(mobile).is_push == 1);
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgNotification());
    }

    @Test
    public void opensOnTheUsersSettingWithoutSending() {
        String mobile = newMobile();
        newUser(mobile, "小明");
        // is_push is changed through the API before the second login, so the settings screen opens
        // from the stored value.
        call("set_notice", "sessionid", loginAs(mobile).getSessionid(), "is_push", "0");
        loginAs(mobile);
        MeTabTest.meTab().findViewById(R.id.settings).performClick();
        SettingActivity setting = (SettingActivity) followStarted();
        assertTrue(((ToggleButton) setting.findViewById(R.id.tb_kg)).isChecked());
        // A null latest toast shows that opening the screen made no request.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
