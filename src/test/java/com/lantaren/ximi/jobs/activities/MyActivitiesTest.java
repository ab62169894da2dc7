/*
 * Checks the MyActivities screen reached from the center tab. Its started tab must list only the
 * activities the user hosts, its joined tab only those the user joined, and taps on the tab
 * headers must move the pager. A second test closes the screen while the server holds its replies
 * and then lets them arrive.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.MyActivities;
import com.lantaren.ximi.fragment.CenterFragment;
import com.lantaren.ximi.fragment.MyJoinActivityFragment;
import com.lantaren.ximi.fragment.MyStartActivityFragment;
import com.lantaren.ximi.model.XiMiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** My activities, started and joined. */
public class MyActivitiesTest extends ActivitiesCase {

    /**
     * A set ignores row order, so the comparisons below check membership only; the row count is
     * checked separately by the wait.
     */
    private static Set<Integer> ids(PullToRefreshListView list) {
        Set<Integer> ids = new HashSet<>();
        for (XiMiActivity row : rows(list)) {
            ids.add(row.getActivity_id());
        }
        return ids;
    }

    @Test
    public void theStartedAndJoinedTabsListTheirActivitiesAndTabTapsSwitchPages() {
        String mobile = newMobile();
        String mine = newUser(mobile, "活跃分子").get("sessionid").getAsString();
        String other = newSession("组织者");
        Set<Integer> started = new HashSet<>(), joined = new HashSet<>();
        // Three activities are hosted by the user and three by another host that the user joins;
        // the extra one after the loop is neither and must show in no tab.
        for (int i = 0; i < 3; i++) {
            started.add(createAc(mine, "我发起的" + i, hoursFromNow(24), "0"));
            int id = createAc(other, "我参加的" + i, hoursFromNow(24), "0");
            call("join_ac", "sessionid", mine, "activity_id", String.valueOf(id));
            joined.add(id);
        }
        createAc(other, "与我无关", hoursFromNow(24), "0");
        loginAs(mobile);
        MainActivity main = startMain();
        main.findViewById(R.id.tab_center).performClick();
        fragment(main.getSupportFragmentManager().getFragments(), CenterFragment.class)
                .getView().findViewById(R.id.my_activity).performClick();
        MyActivities screen = (MyActivities) followStarted();
        // Both fragments use the same list id, so each list is found inside its own fragment's
        // view rather than through the activity.
        final PullToRefreshListView startedList = (PullToRefreshListView) fragment(screen.getSupportFragmentManager().getFragments(),
                MyStartActivityFragment.class).getView().findViewById(R.id.activity_history_list);
        final PullToRefreshListView joinedList = (PullToRefreshListView) fragment(screen.getSupportFragmentManager().getFragments(),
                MyJoinActivityFragment.class).getView().findViewById(R.id.activity_history_list);
        waitFor(() -> rows(startedList).size() == 3 && rows(joinedList).size() == 3);
        assertEquals(started, ids(startedList));
        assertEquals(joined, ids(joinedList));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.home_pager);
        // The join header moves the pager to page 1 and the start header moves it back to page 0.
        screen.findViewById(R.id.id_tab_join_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        screen.findViewById(R.id.id_tab_start_ll).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void listAnswersThatArriveAfterTheScreenIsClosedAreDropped() {
        String mobile = newMobile();
        newUser(mobile, "急性子");
        loginAs(mobile);
        // The user has no activities. The screen is built and destroyed while the server is
        // locked, so its list replies arrive only in settle, after destroy, and the test passes if
        // handling them throws nothing.
        synchronized (server) {
            ActivityController<MyActivities> screen = Robolectric.buildActivity(MyActivities.class).setup();
            screen.pause().stop().destroy();
        }
        settle();
    }
}
