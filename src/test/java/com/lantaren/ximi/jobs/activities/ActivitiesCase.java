/*
 * Helpers shared by the activity-screen tests: start times in the format the server takes,
 * sessions of fresh users, and reading and tapping rows of pull-to-refresh lists.
 */
package com.lantaren.ximi.jobs.activities;

import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.model.XiMiActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Helpers of the activity screens' tests: start times, sessions, list rows. */
public abstract class ActivitiesCase extends AppTestCase {

    /** "yyyy-MM-dd HH:mm" the given number of hours from now. */
    static String hoursFromNow(int hours) {
        // The long literal makes hours * 3600000L a long product, so large hour counts do not
        // overflow int; 48 hours adds 172,800,000 ms. The CHINA locale keeps the digits in one
        // fixed form.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** The session of a new registered, complete user. */
    static String newSession(String name) {
        // newUser returns a JSON object, from which the sessionid is read.
        return newUser(newMobile(), name).get("sessionid").getAsString();
    }

    /** The activities a pull-to-refresh list shows (a placeholder row has isActivity false). */
    static List<XiMiActivity> rows(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        List<XiMiActivity> rows = new ArrayList<>();
        Adapter adapter = listView.getAdapter();
        // A null adapter gives an empty list. Only XiMiActivity items are kept, so placeholder
        // rows are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof XiMiActivity) {
                rows.add((XiMiActivity) adapter.getItem(i));
            }
        }
        return rows;
    }

    /** Taps the list's row that shows the item at that index. */
    static void tapRow(PullToRefreshListView list, int index) {
        ListView listView = list.getRefreshableView();
        // Header views come before the items in ListView positions; with one header, index 0
        // becomes position 1.
        int position = index + listView.getHeaderViewsCount();
        listView.performItemClick(null, position, position);
    }
}
