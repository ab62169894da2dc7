/*
 * Covers the schedule tab of MainActivity: the login panel shown when logged out, and the list of
 * the user's hosted and joined future activities in start-time order with ten-row paging. It also
 * covers the reload after joining from AcDetailActivity. The tests build activities at known start
 * times, wait for the asynchronous loads, and compare each row's start time or id with what they
 * created.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.fragment.ScheduleFragment;
import com.lantaren.ximi.model.XiMiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The schedule tab. */
public class ScheduleTest extends ActivitiesCase {

    private static ScheduleFragment schedule(MainActivity main) {
        // The tab is tapped before the fragment is looked up among MainActivity's top-level
        // fragments.
        main.findViewById(R.id.tab_schedule).performClick();
        return fragment(main.getSupportFragmentManager().getFragments(), ScheduleFragment.class);
    }

    private static PullToRefreshListView list(ScheduleFragment schedule) {
        return (PullToRefreshListView) schedule.getView().findViewById(R.id.listview);
    }

    @Test
    public void loggedOutItShowsTheLoginPanel() {
        ScheduleFragment schedule = schedule(startMain());
        assertEquals(View.VISIBLE, schedule.getView().findViewById(R.id.no_login).getVisibility());
        // When logged out, the login panel replaces the list, and its button starts LoginActivity.
        assertEquals(View.GONE, list(schedule).getVisibility());
        schedule.getView().findViewById(R.id.login).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void itListsMyComingActivitiesByStartTimePagedAndARowOpensTheDetail() {
        String mobile = newMobile();
        String mine = newUser(mobile, "日程人").get("sessionid").getAsString();
        String other = newSession("别人");
        List<String> starts = new ArrayList<>();
        // Each start is inserted at the front, so starts ends in ascending order: i = 11 gives 89
        // hours at index 0 and i = 0 gives 100 hours at index 11. Every third activity (i = 0, 3,
        // 6, 9) is hosted by the user and the rest are joined, and the list must show both kinds.
        for (int i = 0; i < 12; i++) {
            // Seconds are appended so each value equals the start_time the rows return.
            starts.add(0, hoursFromNow(100 - i) + ":00");
            if (i % 3 == 0) {
                createAc(mine, "我办的" + i, starts.get(0), "0");
            } else {
                int id = createAc(other, "我参加的" + i, starts.get(0), "0");
                call("join_ac", "sessionid", mine, "activity_id", String.valueOf(id));
            }
        }
        // This activity starts one hour ahead and the user did not join it, so it would sort first
        // if the schedule wrongly included it.
        createAc(other, "没参加的", hoursFromNow(1), "0");
        loginAs(mobile);
        ScheduleFragment schedule = schedule(startMain());
        final PullToRefreshListView list = list(schedule);
        // The first page holds ten rows, and one pull up adds the remaining two.
        waitFor(() -> rows(list).size() == 10);
        schedule.onPullUpToRefresh(list);
        waitFor(() -> rows(list).size() == 12);
        List<XiMiActivity> rows = rows(list);
        // Row i must start at starts[i], which proves ascending start order across both pages.
        for (int i = 0; i < 12; i++) {
            assertEquals(starts.get(i), rows.get(i).getStart_time());
        }
        tapRow(list, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(rows.get(0).getActivity_id()), detail.getStringExtra("data"));
    }

    @Test
    public void joiningAnActivityReloadsTheScheduleWithoutRepeatingRows() {
        String mobile = newMobile();
        // The user hosts one activity 30 hours ahead; the other one starts 20 hours ahead and is
        // joined later.
        createAc(newUser(mobile, "加入者").get("sessionid").getAsString(), "我的", hoursFromNow(30), "0");
        int other = createAc(newSession("邀请人"), "别人的", hoursFromNow(20), "0");
        loginAs(mobile);
        final PullToRefreshListView list = list(schedule(startMain()));
        waitFor(() -> rows(list).size() == 1);
        final AcDetailActivity detail = Robolectric.buildActivity(AcDetailActivity.class,
                new Intent().putExtra("data", String.valueOf(other))).setup().get();
        // The join button is tapped only after the detail has loaded, which the title showing
        // proves.
        waitFor(() -> "别人的".contentEquals(((TextView) detail.findViewById(R.id.detail_title_tv)).getText()));
        detail.findViewById(R.id.detail_join_tv).performClick();
        // Waiting for at least two rows and then settling lets any extra reload land, so an exact
        // count of two shows the reload replaced rows instead of appending copies.
        waitFor(() -> rows(list).size() >= 2);
        settle();
        assertEquals(2, rows(list).size());
        // The joined activity starts sooner, so it sorts before the hosted one.
        assertEquals(other, rows(list).get(0).getActivity_id());
    }
}
