/*
 * Helpers for the social-feature tests. They read the sessionid and user_id of a user JsonObject,
 * and they create activities and follows through the API calls on that user's behalf. They also
 * read what a screen shows: the data rows behind a pull-to-refresh list, and a fragment of a given
 * type in a FragmentActivity.
 */
package com.lantaren.ximi.jobs.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.AppTestCase;

import java.util.ArrayList;
import java.util.List;

/** Data made through the stand-in's calls and the rows a pull-to-refresh list shows. */
abstract class SocialTestCase extends AppTestCase {

    static String sid(JsonObject user) {
        return user.get("sessionid").getAsString();
    }

    static int id(JsonObject user) {
        return user.get("user_id").getAsInt();
    }

    /** A coming activity hosted by the user; its id. */
    static int activity(JsonObject host, String title, boolean review) {
        // The start in 2099 keeps the activity from ever counting as started, so it can still be
        // joined and still appears in schedules; review is passed on as "1" or "0".
        return createAc(sid(host), title, "2099-01-01 10:00", review ? "1" : "0");
    }

    static void follow(JsonObject from, JsonObject to) {
        // Type "0" on attention_operate is a follow, made with the follower's session and aimed at
        // the target's user_id.
        call("attention_operate", "sessionid", sid(from), "user_id", String.valueOf(id(to)), "type", "0");
    }

    /** The list's rows (without the pull-to-refresh header and footer). */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(PullToRefreshListView list) {
        List<T> rows = new ArrayList<T>();
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added,
        // and the wrapper's positions include them. Unwrapping keeps only the data items.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list that has no adapter yet gives an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The cast is unchecked because of erasure, so a wrong T fails only where an element
            // is later used as T.
            rows.add((T) adapter.getItem(i));
        }
        return rows;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }
}
