/*
 * Covers app start from the splash screen. On a first launch, the splash leads to MainActivity,
 * which hands over to a three-page guide; the guide's last page starts MainActivity again. On a
 * later launch by a logged-in user the guide is skipped, and main opens with the chat login made
 * for that mobile.
 */
package com.lantaren.ximi.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.easemob.chat.EMChatManager;
import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoadingActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.WelcomeActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launcher's splash, the first-launch guide, the chat login of a logged-in user. */
public class StartTest extends AppTestCase {

    private LoadingActivity splash() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Idling the main looper for 300 ms lets the splash's posted handoff run, after which the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(loading.isFinishing());
        return loading;
    }

    @Test
    public void firstLaunchShowsTheThreePageGuideWhoseStartOpensMain() {
        splash();
        // Without the isGuided flag, MainActivity finishes at once and starts the guide.
        assertTrue(followStarted().isFinishing()); // MainActivity hands over to the guide
        WelcomeActivity welcome = (WelcomeActivity) followStarted();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        // start_guide is tapped on the last page; 3 pages means index 2.
        pager.setCurrentItem(2);
        welcome.findViewById(R.id.start_guide).performClick();
        assertTrue(welcome.isFinishing());
        Activity main = followStarted();
        assertTrue(main instanceof MainActivity && !main.isFinishing());
    }

    @Test
    public void laterLaunchOfALoggedInUserOpensMainAndLogsIntoChat() {
        String mobile = newMobile();
        newUser(mobile, "张三");
        loginAs(mobile);
        // With isGuided true the guide is skipped, and the stored login should give a chat login
        // under the mobile.
        SPUtil.saveboolean("isGuided", true);
        splash();
        assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
        assertTrue(MyApplication.getInstance().isEase());
        Activity main = followStarted();
        assertTrue(main instanceof MainActivity && !main.isFinishing());
    }
}
