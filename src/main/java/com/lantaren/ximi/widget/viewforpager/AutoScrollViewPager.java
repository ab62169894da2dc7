/*
 * ViewPager that advances one page per interval through a self-reposting Runnable on a main-thread
 * Handler. startAutoScroll and stopAutoScroll set the autoScroll flag and schedule or cancel the
 * task. Touch handling and window attach and detach check that flag to pause and resume the same
 * task. Every post is preceded by removeCallbacks, except the task's repost of itself, so at most
 * one copy is ever queued.
 */
package com.lantaren.ximi.widget.viewforpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager: 每隔 interval 毫秒翻到下一页, cycle 时最后一页后回到第一页; 手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private boolean cycle = true;
    private boolean autoScroll;
    /**
     * Main looper, so scrollOnce and its setCurrentItem calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposts even when scrollOnce did nothing, so a non-cycling pager on its last page
            // keeps checking at each interval.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Clearing first keeps repeated starts from queuing the task twice.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        // With 3 pages on page 2, next is 3: cycle jumps to page 0, otherwise the pager stays put.
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (cycle) {
            setCurrentItem(0, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger restarts a full interval rather than continuing the old one.
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScroll stays set, so onAttachedToWindow resumes scrolling on reattach.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
