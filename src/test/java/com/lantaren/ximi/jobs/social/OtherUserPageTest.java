/*
 * Exercises another user's page, OtherUserMainActivity, opened with that user's int id in the
 * "data" extra. page builds it directly and waits until the name loads. The tests check its
 * profile, photos and paged activities, follow and unfollow with the counts on both sides, a
 * follow retried over an expired session, the follow lists and where their rows lead, the full
 * profile and the report form. Server records are read back to confirm what each action stored.
 */
package com.lantaren.ximi.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AttentionUserActivity;
import com.lantaren.ximi.activity.ImageSlideActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.OtherUserInfoActivity;
import com.lantaren.ximi.activity.OtherUserMainActivity;
import com.lantaren.ximi.activity.ReportActivity;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.standin.StandInData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Another user's page, their follow lists, report; their photos in ImageSlideActivity. */
public class OtherUserPageTest extends SocialTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String newUserMobile(String name) {
        String mobile = newMobile();
        newUser(mobile, name);
        return mobile;
    }

    /** Their page, as a logged-in user opens it from a head. */
    private static OtherUserMainActivity page(JsonObject other) {
        // The profile loads asynchronously, so the page is returned only once the name field has
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserMainActivity.class).putExtra("data", id(other));
        OtherUserMainActivity page = Robolectric.buildActivity(OtherUserMainActivity.class, intent).setup().get();
        waitFor(() -> text(page, R.id.name).length() > 0);
        return page;
    }

    @Test
    public void aHeadInTheSquareOpensTheirPageWithInfoPhotosAndPagedActivities() {
        JsonObject other = newUser(newMobile(), "王五");
        // Two photos and eleven activities exceed one page of ten, so paging can be checked.
        call("alter_photo_list", "sessionid", sid(other), "photo_list", "/a.jpg,/b.jpg");
        for (int i = 0; i < 11; i++) {
            activity(other, "夜跑" + i, false);
        }
        loginAs(newUserMobile("我"));
        MainActivity main = startMain();
        ListView square = ((PullToRefreshListView) main.findViewById(R.id.activity_square_list)).getRefreshableView();
        // The square fills asynchronously. The wrapped adapter skips the pull-to-refresh header,
        // so its row 0 is the first activity.
        waitFor(() -> square.getAdapter() != null);
        ((HeaderViewListAdapter) square.getAdapter()).getWrappedAdapter().getView(0, null, square)
                .findViewById(R.id.head_pic).performClick();

        OtherUserMainActivity page = (OtherUserMainActivity) followStarted();
        waitFor(() -> text(page, R.id.name).length() > 0);
        assertEquals("王五", text(page, R.id.name));
        assertEquals("城南大学", text(page, R.id.school));
        // The photo strip holds one child view per photo.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.photo_ll)).getChildCount());
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listview);
        List<XiMiActivity> rows = rows(list);
        // The newest ten come first; a pull up adds the oldest, "夜跑0", as the eleventh.
        assertEquals(10, rows.size());
        assertEquals("夜跑10", rows.get(0).getAc_title());
        page.onPullUpToRefresh(list);
        waitFor(() -> rows(list).size() == 11);
        assertEquals("夜跑0", SocialTestCase.<XiMiActivity>rows(list).get(10).getAc_title());
    }

    @Test
    public void aPhotoOpensTheSlideAtThatPhoto() {
        JsonObject other = newUser(newMobile(), "王五");
        call("alter_photo_list", "sessionid", sid(other), "photo_list", "/a.jpg,/b.jpg,/c.jpg");
        loginAs(newUserMobile("我"));
        OtherUserMainActivity page = page(other);

        ((LinearLayout) page.findViewById(R.id.photo_ll)).getChildAt(1).performClick();
        // Tapping child 1 opens the slide with all three photos, starting at index 1.
        ImageSlideActivity slide = (ImageSlideActivity) followStarted();
        ViewPager pager = (ViewPager) slide.findViewById(R.id.pop_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void followAndUnfollowChangeTheButtonAndBothCounts() {
        JsonObject other = newUser(newMobile(), "王五");
        String me = newUserMobile("我");
        loginAs(me);
        OtherUserMainActivity page = page(other);
        assertEquals("关注", text(page, R.id.attention_bt));

        // Following flips the button and raises both the target's follower count and the user's
        // own follow count; unfollowing brings both back to 0.
        page.findViewById(R.id.attention_bt).performClick();
        waitFor(() -> text(page, R.id.attention_bt).equals("取消关注"));
        assertEquals("粉丝 1", text(page, R.id.follwer_num));
        assertEquals(1, server.user(me).follow_num);
        assertEquals(1, server.userById(id(other)).follwer_num);

        page.findViewById(R.id.attention_bt).performClick();
        waitFor(() -> text(page, R.id.attention_bt).equals("关注"));
        assertEquals("粉丝 0", text(page, R.id.follwer_num));
        assertEquals(0, server.user(me).follow_num);
        assertEquals(0, server.userById(id(other)).follwer_num);
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheFollowRepeated() {
        JsonObject other = newUser(newMobile(), "王五");
        String me = newUserMobile("我");
        loginAs(me);
        OtherUserMainActivity page = page(other);
        // A zero issue time makes the session look expired, yet the follow still goes through, as
        // the button and the follower count show.
        server.user(me).sessionIssuedAt = 0;

        page.findViewById(R.id.attention_bt).performClick();
        waitFor(() -> text(page, R.id.attention_bt).equals("取消关注"));
        assertEquals(1, server.userById(id(other)).follwer_num);
    }

    @Test
    public void followListsArePagedByFollowTimeAndRowsOpenThatUsersPage() {
        JsonObject other = newUser(newMobile(), "王五");
        JsonObject star = newUser(newMobile(), "明星");
        // The other user follows only the star, so their following list has one row. The user
        // follows them before the ten fans, so the user's row comes first.
        follow(other, star);
        String me = newMobile();
        follow(newUser(me, "我"), other);
        // The returned model is kept to check the user id carried by the follower row.
        UserModel self = loginAs(me);
        for (int i = 0; i < 10; i++) {
            follow(newUser(newMobile(), "粉" + i), other);
        }
        OtherUserMainActivity page = page(other);

        page.findViewById(R.id.follow_num).performClick();
        AttentionUserActivity following = (AttentionUserActivity) followStarted();
        assertEquals("他关注的", text(following, R.id.tv_title));
        PullToRefreshListView followingList = (PullToRefreshListView) following.findViewById(R.id.user_list);
        waitFor(() -> rows(followingList).size() == 1);
        // Item position 1 skips the pull-to-refresh header, so this is the first row, and it opens
        // the star's page by id.
        followingList.getRefreshableView().performItemClick(null, 1, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherUserMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id(star), opened.getIntExtra("data", 0));

        page.findViewById(R.id.follwer_num).performClick();
        AttentionUserActivity followers = (AttentionUserActivity) followStarted();
        assertEquals("关注他的", text(followers, R.id.tv_title));
        PullToRefreshListView list = (PullToRefreshListView) followers.findViewById(R.id.user_list);
        // Followers are in follow order, oldest first: the first page holds the user and the first
        // nine fans, and a pull up adds "粉9". A pull down goes back to the first ten.
        waitFor(() -> rows(list).size() == 10);
        assertEquals("我", SocialTestCase.<UserModel>rows(list).get(0).getReal_name());
        followers.onPullUpToRefresh(list);
        waitFor(() -> rows(list).size() == 11);
        assertEquals("粉9", SocialTestCase.<UserModel>rows(list).get(10).getReal_name());
        followers.onPullDownToRefresh(list);
        waitFor(() -> rows(list).size() == 10);
        assertEquals("我", SocialTestCase.<UserModel>rows(list).get(0).getReal_name());

        // A follower row opens OtherUserInfoActivity with the whole UserModel as a serialized
        // extra, not OtherUserMainActivity with an id.
        list.getRefreshableView().performItemClick(null, 1, 0);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(self.getUser_id(), ((UserModel) opened.getSerializableExtra("data")).getUser_id());
    }

    @Test
    public void fullProfileOpensAndReportSendsTheReasonsAndText() {
        JsonObject other = newUser(newMobile(), "王五");
        loginAs(newUserMobile("我"));
        OtherUserMainActivity page = page(other);

        page.findViewById(R.id.user_info).performClick();
        Activity info = followStarted();
        assertTrue(info instanceof OtherUserInfoActivity);
        assertEquals("王五", text(info, R.id.name));

        // tv_right, on the page's title bar, opens the report form.
        page.findViewById(R.id.tv_right).performClick();
        ReportActivity report = (ReportActivity) followStarted();
        ((CheckBox) report.findViewById(R.id.srjc)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.ljyx)).setChecked(true);
        ((TextView) report.findViewById(R.id.other)).setText("abc");
        // The stored reason joins the two checked reasons and the free text, each followed or
        // separated by two spaces: "骚扰纠缠  垃圾营销  abc".
        report.findViewById(R.id.bt_sure).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        StandInData.Report stored = server.reports().get(server.reports().size() - 1);
        assertEquals("骚扰纠缠  垃圾营销  abc", stored.reason);
        // The report is filed against the user whose page was open.
        assertEquals(id(other), stored.to_user_id);
    }
}
