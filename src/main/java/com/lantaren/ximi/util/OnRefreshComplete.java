/*
 * Ends a PullToRefreshListView refresh 200 ms later on the main thread, so it can be called from
 * any thread, including from inside the refresh callback itself.
 */
package com.lantaren.ximi.util;

import android.os.Handler;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 结束下拉/上拉: 刷新回调里直接 onRefreshComplete() 收不回来, 稍后再收
 */
public class OnRefreshComplete {
    private static final long DELAY = 200;

    public static void complete(final PullToRefreshListView listView) {
        // The Runnable keeps a reference to listView until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, DELAY);
    }
}
