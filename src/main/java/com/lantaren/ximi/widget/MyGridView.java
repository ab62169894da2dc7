/*
 * Draws every row of a GridView at full height so it can sit inside a scrolling page without
 * scrolling itself. It also reports a finger lift over an empty cell to a listener. Touch handling
 * passes each event to GridView first, then checks whether the up event landed on an item.
 */
package com.lantaren.ximi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的 GridView (放在可滚动的页面里, 全部展开), 点到空白处时通知
 */
public class MyGridView extends GridView {
    private OnTouchBlankPositionListener onTouchBlankPositionListener;

    /** 点到没有 item 的地方 */
    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.onTouchBlankPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits; AT_MOST with that size lets GridView measure all of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // GridView handles the event first, so item clicks and presses work as usual.
        boolean handled = super.onTouchEvent(ev);
        // Only the lift of a finger counts. With five items in three columns, lifting to the right
        // of the fifth item finds no position, so onTouchBlank is called and the event is reported
        // as handled.
        if (onTouchBlankPositionListener != null && isEnabled()
                && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            onTouchBlankPositionListener.onTouchBlank(ev);
            return true;
        }
        return handled;
    }
}
