/*
 * Tests the activity detail screen. It opens from a square row or directly by id and shows the
 * host, the members and the photos. Joining goes straight in or waits for review, depending on the
 * activity's review flag, and praise toggles the heart count. A member head opens the paged member
 * list, a photo opens the gallery at that photo, and share passes the text to a chooser. The
 * host's head opens the host's page, or one's own info when viewed by the host. A guest's join
 * asks for login, and taps made before the detail arrives start nothing.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.GalleryViewActivity;
import com.lantaren.ximi.activity.JoinUserActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.OtherUserInfoActivity;
import com.lantaren.ximi.activity.OtherUserMainActivity;
import com.lantaren.ximi.fragment.ActivitySquareFragment;
import com.lantaren.ximi.fragment.HomeFragment;
import com.lantaren.ximi.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity detail; its photos in GalleryViewActivity. */
public class DetailTest extends ActivitiesCase {

    /**
     * Builds the detail with the id as the string extra "data" and returns once the title has
     * text, which shows that the detail has loaded.
     */
    private static AcDetailActivity open(int activityId) {
        final AcDetailActivity detail = Robolectric.buildActivity(AcDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AcDetailActivity.class).putExtra("data", String.valueOf(activityId))).setup().get();
        waitFor(() -> text(detail, R.id.detail_title_tv).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the next started intent without consuming it. An intent with no component gives null.
     */
    private static Class<?> started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(next);
        return next.getComponent() == null ? null : forName(next.getComponent().getClassName());
    }

    /**
     * Turns the checked lookup failure into an AssertionError, so a bad class name fails the test
     * directly.
     */
    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRowOpensTheDetailAndJoiningWithoutReviewMakesAMember() {
        String host = newSession("王主持");
        // The last argument "0" means no review. The host plus seven joiners make the eight
        // members that detail_real_sum_tv must show.
        int id = createAc(host, "周末爬山", hoursFromNow(48), "0");
        for (int i = 0; i < 7; i++) {
            call("join_ac", "sessionid", newSession("队员" + i), "activity_id", String.valueOf(id));
        }
        String mobile = newMobile();
        newUser(mobile, "新队员");
        loginAs(mobile);
        HomeFragment home = fragment(startMain().getSupportFragmentManager().getFragments(), HomeFragment.class);
        final PullToRefreshListView list = (PullToRefreshListView) fragment(home.getChildFragmentManager().getFragments(),
                ActivitySquareFragment.class).getView().findViewById(R.id.activity_square_list);
        waitFor(() -> rows(list).size() > 0);
        tapRow(list, 0);
        final AcDetailActivity detail = (AcDetailActivity) followStarted();
        waitFor(() -> text(detail, R.id.detail_title_tv).length() > 0);
        assertEquals("周末爬山", text(detail, R.id.detail_title_tv));
        assertEquals("王主持", text(detail, R.id.detail_name_tv));
        assertEquals("图书馆", text(detail, R.id.detail_address_tv));
        assertEquals(server.activity(id).start_time, text(detail, R.id.detail_time_tv));
        assertEquals("周末爬山详情", text(detail, R.id.detail_detail_tv));
        assertEquals("8", text(detail, R.id.detail_real_sum_tv));
        // Of the eight members, six heads are expected in the head grid.
        assertEquals(6, ((GridView) detail.findViewById(R.id.detail_people_gridView)).getAdapter().getCount());

        detail.findViewById(R.id.detail_join_tv).performClick();
        waitFor(() -> "已加入".equals(text(detail, R.id.detail_join_tv)));
        assertEquals("加入成功~", ShadowToast.getTextOfLatestToast());
        // Without review, joining makes the user a member on the server right away.
        assertTrue(server.activity(id).isMember(server.user(mobile).user_id));
    }

    @Test
    public void joiningWithReviewWaitsAndPraiseTogglesTheHeartCount() {
        // With "1" the join becomes a request with status 0, and the button shows the waiting
        // state instead of membership.
        int id = createAc(newSession("审核人"), "读书会", hoursFromNow(48), "1");
        String mobile = newMobile();
        newUser(mobile, "申请人");
        loginAs(mobile);
        final AcDetailActivity detail = open(id);
        detail.findViewById(R.id.detail_join_tv).performClick();
        waitFor(() -> "审核中".equals(text(detail, R.id.detail_join_tv)));
        assertEquals("已申请加入，请耐心等待审核~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.joinRequests().stream().filter(r -> r.activity_id == id && r.status == 0).count());

        // Two taps on the like area toggle the server's heart_num from 0 to 1 and back to 0, each
        // with its own toast.
        detail.findViewById(R.id.detail_like_bg_ll).performClick();
        waitFor(() -> server.activity(id).heart_num == 1);
        waitFor(() -> "点赞成功~".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.detail_like_bg_ll).performClick();
        waitFor(() -> server.activity(id).heart_num == 0);
        waitFor(() -> "取消成功~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHeadOpensTheMembersPaged() {
        int id = createAc(newSession("团长"), "大合唱", hoursFromNow(48), "0");
        // The host plus 11 joiners give 12 members. The first page must show 10, and one pull-up
        // must bring the count to 12.
        for (int i = 0; i < 11; i++) {
            call("join_ac", "sessionid", newSession("歌手" + i), "activity_id", String.valueOf(id));
        }
        AcDetailActivity detail = open(id);
        GridView heads = (GridView) detail.findViewById(R.id.detail_people_gridView);
        heads.performItemClick(null, 2, 2);
        assertEquals(JoinUserActivity.class, started());
        final JoinUserActivity members = (JoinUserActivity) followStarted();
        final PullToRefreshListView list = (PullToRefreshListView) members.findViewById(R.id.user_list);
        waitFor(() -> list.getRefreshableView().getAdapter() != null && users(list) == 10);
        // The pull-up is called on the activity's listener directly instead of simulating a
        // gesture.
        members.onPullUpToRefresh(list);
        waitFor(() -> users(list) == 12);
    }

    /**
     * Counts only UserModel items, so rows of any other kind in the adapter are ignored.
     */
    private static int users(PullToRefreshListView list) {
        int n = 0;
        for (int i = 0; i < list.getRefreshableView().getAdapter().getCount(); i++) {
            n += list.getRefreshableView().getAdapter().getItem(i) instanceof UserModel ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPhotoOpensTheGalleryAtItAndATapClosesIt() {
        String host = newSession("摄影师");
        // Created through the API so that pic_list can carry two fixed photo paths.
        int id = call("create_ac", "ac_title", "摄影展", "address", "美术馆", "max_num", "20", "is_joinverify", "0",
                "ac_info", "看照片", "ac_cate", "1", "sessionid", host, "pic_list", "/ac/1.jpg,/ac/2.jpg",
                "start_time", hoursFromNow(48)).getAsJsonObject("data").get("activity_id").getAsInt();
        AcDetailActivity detail = open(id);
        GridView photos = (GridView) detail.findViewById(R.id.detail_gridView);
        assertEquals(2, photos.getAdapter().getCount());
        // The second photo's cell is built from the adapter and its image tapped, so the gallery
        // must open at item 1. Tapping the big image in the fragment whose position_value is 1
        // must close the gallery.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.image).performClick();
        GalleryViewActivity gallery = (GalleryViewActivity) followStarted();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getCurrentItem());
        gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("position_value") == 1).findFirst().get()
                .getView().findViewById(R.id.big_image).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void shareHandsTheTextToTheChooser() {
        AcDetailActivity detail = open(createAc(newSession("分享者"), "桌游夜", hoursFromNow(48), "0"));
        detail.findViewById(R.id.tv_right).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. The subject is the host's name followed by a fixed
        // suffix, and the text starts with the title and detail joined by a colon.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享者的活动", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("桌游夜:桌游夜详情"));
    }

    @Test
    public void shareAndTheHostsHeadDoNothingBeforeTheDetailArrives() {
        int id = createAc(newSession("慢主人"), "晚到的详情", hoursFromNow(48), "0");
        String mobile = newMobile();
        newUser(mobile, "急客人");
        loginAs(mobile);
        AcDetailActivity detail;
        // Both taps happen inside a block synchronized on server, while the test holds that
        // object's monitor. The test expects the detail to arrive only after the block, so the
        // taps find no data and start nothing.
        synchronized (server) {
            detail = Robolectric.buildActivity(AcDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    AcDetailActivity.class).putExtra("data", String.valueOf(id))).setup().get();
            detail.findViewById(R.id.tv_right).performClick();
            detail.findViewById(R.id.detail_people_iv).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> "晚到的详情".equals(text(detail, R.id.detail_title_tv)));
    }

    @Test
    public void theHostsHeadOpensTheirPageOrOnesOwnInfo() {
        String hostMobile = newMobile();
        // The host's session comes from newUser here, so the host's mobile is known for the later
        // loginAs.
        int id = createAc(newUser(hostMobile, "主人").get("sessionid").getAsString(), "茶话会", hoursFromNow(48), "0");
        String mobile = newMobile();
        newUser(mobile, "客人");
        loginAs(mobile);
        open(id).findViewById(R.id.detail_people_iv).performClick();
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For a guest, the host's head opens OtherUserMainActivity with the host's user_id as an
        // int extra.
        assertEquals(OtherUserMainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(server.user(hostMobile).user_id, other.getIntExtra("data", 0));

        // Logging in as the host changes the current user, so the same head now opens one's own
        // info with a UserModel extra.
        UserModel me = loginAs(hostMobile);
        open(id).findViewById(R.id.detail_people_iv).performClick();
        Intent own = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(me.getUser_id(), ((UserModel) own.getSerializableExtra("data")).getUser_id());
    }

    @Test
    public void aGuestsJoinShowsTheLoginDialog() {
        // No loginAs here, so the join is made as a guest. The dialog's positive button must lead
        // to LoginActivity.
        AcDetailActivity detail = open(createAc(newSession("东道主"), "观影", hoursFromNow(48), "0"));
        detail.findViewById(R.id.detail_join_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, started());
    }
}
