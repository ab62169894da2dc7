/*
 * Exercises the home tab of MainActivity under Robolectric: the banner pager, the activity square
 * with its ten-row pages, the recommended and history tabs with their placeholder rows, and list
 * replies that land after the screen is gone. Each test starts MainActivity and finds the fragment
 * it needs among HomeFragment's child fragments. It then polls with waitFor until the asynchronous
 * loads fill the views, and checks the rows or the next started Intent against what the server
 * holds. Server data is set up through call, createAc and the server accessors, either before the
 * screen starts or before a pull-to-refresh reloads it.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.WebViewActivity;
import com.lantaren.ximi.fragment.ActivityHistoryFragment;
import com.lantaren.ximi.fragment.ActivityRecommendFragment;
import com.lantaren.ximi.fragment.ActivitySquareFragment;
import com.lantaren.ximi.fragment.HomeBannerFragment;
import com.lantaren.ximi.fragment.HomeFragment;
import com.lantaren.ximi.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab. */
public class HomeTest extends ActivitiesCase {

    private static HomeFragment home(MainActivity main) {
        return fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
    }

    @Test
    public void bannersShowAndATapOpensTheLink() {
        HomeFragment home = home(startMain());
        final ViewPager banners = (ViewPager) home.getView().findViewById(R.id.banners_viewpager);
        // The pager gets its adapter only once the banner list has loaded, so without this wait
        // the count below would fail on a null adapter.
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        // Several banner pages can exist at once, so only the page whose position_value argument
        // matches the pager's current item is tapped, as a user would tap the visible banner.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeBannerFragment && page.getArguments().getInt("position_value") == banners.getCurrentItem()) {
                page.getView().findViewById(R.id.banner_image).performClick();
            }
        }
        // The banner_list reply is read again and indexed by the same current item, so the link
        // and title are compared with the entry behind the tapped page.
        JsonObject banner = call("banner_list").getAsJsonArray("data")
                .get(banners.getCurrentItem()).getAsJsonObject();
        // peek leaves the Intent queued, so followStarted below can still open it.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(banner.get("link_url").getAsString(), web.getStringExtra("data"));
        Activity page = followStarted();
        assertTrue(page instanceof WebViewActivity);
        assertEquals(banner.get("title").getAsString(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void squarePagesByTenAndARowOpensTheDetail() {
        String host = newSession("主持人");
        for (int i = 0; i < 12; i++) {
            createAc(host, "广场活动" + i, hoursFromNow(24 + i), "0");
        }
        String now = hoursFromNow(0);
        // Every server activity that starts after now is counted, including any already on the
        // server; start_time strings compare correctly as text because they use the fixed
        // year-first form.
        int total = (int) server.activities().stream().filter(a -> a.start_time.compareTo(now) > 0).count();
        HomeFragment home = home(startMain());
        ActivitySquareFragment square = fragment(home.getChildFragmentManager().getFragments(), ActivitySquareFragment.class);
        final PullToRefreshListView list = (PullToRefreshListView) square.getView().findViewById(R.id.activity_square_list);
        waitFor(() -> rows(list).size() == 10);
        // The first row is the last activity the server holds, so the square lists newest first.
        assertEquals(server.activities().get(server.activities().size() - 1).activity_id, rows(list).get(0).getActivity_id());

        // A single pull must reach total, so this holds only while the square has at most two
        // pages, e.g. the twelve created here plus up to eight already there.
        square.onPullUpToRefresh(list);
        waitFor(() -> rows(list).size() == total);
        // A pull past the last page adds nothing and shows the toast; settle runs the pending work
        // before the toast is read.
        square.onPullUpToRefresh(list);
        settle();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        // Pulling down reloads from the first page, dropping the list back to ten rows.
        square.onPullDownToRefresh(list);
        waitFor(() -> rows(list).size() == 10);
        tapRow(list, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped row's activity id as a string in the data extra.
        assertEquals(String.valueOf(rows(list).get(1).getActivity_id()), detail.getStringExtra("data"));
    }

    @Test
    public void emptyTabsShowThePlaceholderThenRecommendedAndHistoryList() {
        HomeFragment home = home(startMain());
        ActivityRecommendFragment recommend = fragment(home.getChildFragmentManager().getFragments(), ActivityRecommendFragment.class);
        ActivityHistoryFragment history = fragment(home.getChildFragmentManager().getFragments(), ActivityHistoryFragment.class);
        final PullToRefreshListView recommended = (PullToRefreshListView) recommend.getView().findViewById(R.id.activity_recommend_list);
        final PullToRefreshListView past = (PullToRefreshListView) history.getView().findViewById(R.id.activity_history_list);
        // Both lists load asynchronously, and their rows mean something only once both adapters
        // are set.
        waitFor(() -> recommended.getRefreshableView().getAdapter() != null && past.getRefreshableView().getAdapter() != null);
        // With nothing recommended and nothing in the past, each list holds a single placeholder
        // row whose isActivity is false.
        assertTrue(rows(recommended).size() == 1 && !rows(recommended).get(0).isActivity());
        assertFalse(rows(past).get(0).isActivity());

        String host = newSession("推荐人");
        int hot = createAc(host, "推荐活动", hoursFromNow(5), "0");
        server.setRecommend(hot, true);
        // This activity is created in the future and then has its start_time moved into the past
        // on the server record, which places it in the history list without waiting for time to
        // pass.
        int old = createAc(host, "历史活动", hoursFromNow(5), "0");
        server.activity(old).start_time = "2016-03-01 10:00:00";
        // Pulling down makes both tabs reload; the wait ends once each placeholder has been
        // replaced by a real row.
        recommend.onPullDownToRefresh(recommended);
        history.onPullDownToRefresh(past);
        waitFor(() -> rows(recommended).get(0).isActivity() && rows(past).get(0).isActivity());
        assertEquals(hot, rows(recommended).get(0).getActivity_id());
        assertEquals(old, rows(past).get(0).getActivity_id());
    }

    /** The stand-in answers nothing while its lock is held, so the lists answer after the screen is gone. */
    @Test
    public void listAnswersThatArriveAfterMainIsClosedAreDropped() {
        String mobile = newMobile();
        int id = createAc(newUser(mobile, "离开的人").get("sessionid").getAsString(), "审核局", hoursFromNow(24), "1");
        // A second user joins the host's activity so the host's message screens have data to
        // request.
        call("join_ac", "sessionid", newSession("申请者"), "activity_id", String.valueOf(id));
        loginAs(mobile);
        SPUtil.saveboolean("isGuided", true);
        // Everything that sends a request happens inside the lock: startup, the message tab, the
        // confirm list and the full teardown down to destroy.
        synchronized (server) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.tab_message).performClick();
            main.get().findViewById(R.id.message_confirm_rl).performClick();
            main.pause().stop().destroy();
        }
        // Releasing the lock lets the held replies through, and settle delivers them to the
        // destroyed screen; the test has no asserts and fails only if handling them throws.
        settle();
    }
}
