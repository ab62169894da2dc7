/*
 * Exercises the center tab of MainActivity. Logged in, it shows the user's name, school,
 * signature, follow counts, sex icon and head image, and its rows open the follow lists and the
 * other me screens; logged out, it shows only the login panel. Server state is built through
 * newUser, call and loginAs before the tab is opened, and FeedBackTest reuses meTab to reach its
 * screen.
 */
package com.lantaren.ximi.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.FeedBackActivity;
import com.lantaren.ximi.activity.ImageShowActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.ModifyUserInfoActivity;
import com.lantaren.ximi.activity.MyActivities;
import com.lantaren.ximi.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The me tab: the login panel, the profile summary and the screens it opens. */
public class MeTabTest extends AppTestCase {

    /**
     * settle after the tap lets the tab finish loading the profile before callers read its views.
     */
    static MainActivity meTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_center).performClick();
        settle();
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so repeated calls see successive
     * starts.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndItsHeadImage() {
        String mobile = newMobile(), other = newMobile();
        int me = newUser(mobile, "小明").get("user_id").getAsInt();
        newUser(other, "小红");
        // The second user follows the first with type 0, giving the first user one follower and no
        // follows of its own.
        call("attention_operate", "sessionid", loginAs(other).getSessionid(), "user_id", "" + me, "type", "0");
        String session = loginAs(mobile).getSessionid();
        // The first user's sex is set to "1" and a signature is stored; loginAs then runs again
        // before the tab opens.
        call("modify_info", "sessionid", session, "sex", "1", "user_sign", "一起爬山");
        loginAs(mobile);
        MainActivity main = meTab();

        assertEquals(View.VISIBLE, main.findViewById(R.id.content_ll).getVisibility());
        assertEquals("小明", text(main, R.id.name));
        assertEquals(server.user(mobile).school_name, text(main, R.id.school));
        assertEquals("一起爬山", text(main, R.id.qm));
        assertEquals("0", text(main, R.id.atten_other));
        // atten_other counts whom the user follows and other_atten counts who follows the user,
        // here 0 and 1.
        assertEquals("1", text(main, R.id.other_atten));
        // Sex "1" is shown with the female icon resource.
        assertEquals(R.mipmap.icon_sex_female,
                shadowOf(((ImageView) main.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());

        // The head image opens ImageShowActivity with the image address in the data extra, and a
        // tap on the image closes it.
        main.findViewById(R.id.head_pic).performClick();
        Activity show = followStarted();
        assertTrue(show instanceof ImageShowActivity);
        assertEquals("http://cdn.example/head.jpg", show.getIntent().getStringExtra("data"));
        show.findViewById(R.id.iv_dt).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void opensTheFollowListsAndTheEntries() {
        String mobile = newMobile();
        newUser(mobile, "小明");
        loginAs(mobile);
        MainActivity main = meTab();

        main.findViewById(R.id.ll_atten_other).performClick();
        // Both follow rows open screens that are told apart by their titles.
        assertEquals("我关注的", text(followStarted(), R.id.tv_title));
        main.findViewById(R.id.ll_other_atten).performClick();
        assertEquals("关注我的", text(followStarted(), R.id.tv_title));

        // The two arrays pair each entry with the screen it must start, index by index; next
        // consumes each Intent, so every tap is checked against its own start.
        int[] entries = {R.id.my_activity, R.id.modify_user_info, R.id.settings, R.id.suggestions};
        Class<?>[] screens = {MyActivities.class, ModifyUserInfoActivity.class, SettingActivity.class,
                FeedBackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutShowsTheLoginPanel() {
        MainActivity main = meTab();
        // When logged out, the login panel is visible and the profile content is gone, and the
        // panel's button starts LoginActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_ll).getVisibility());
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
