/*
 * Draws one dot per page of an attached ViewPager and highlights the selected one. setViewPager
 * registers the view as the pager's page-change listener and seeds currentPage; onPageSelected
 * updates it and redraws. Size and drawing both derive from radius. The measured width holds count
 * dots of diameter 2·radius with 2·radius gaps between them, which matches the 4·radius centre
 * spacing used in onDraw.
 */
package com.lantaren.ximi.widget.viewforpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面圆点: 每页一个点, 当前页实心白点
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int currentPage;
    /**
     * 3 dp: at density 2.0 the radius is 6 px.
     */
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setColor(0x66000000);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFAAAAAA);
    }

    /** 跟随这个 ViewPager 的页面, 可重复调用 (数据变了再调一次) */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from updating this view after a switch.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = pager.getCurrentItem();
        }
        // The dot count may have changed, so both size and drawing are refreshed.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With 3 pages, radius 6 and no padding: 36 for the dots plus 24 for two gaps plus 1 gives
        // 61 px.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        // Adds the stroke width so the ring on the selected dot fits vertically.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 4; // 圆心距
        // Centres the row: in 61 px with spacing 24 the first centre is (61 - 48) / 2 = 6.5, then
        // come 30.5 and 54.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            // The selected dot is filled, then outlined with strokePaint; the others get pagePaint
            // only.
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
                canvas.drawCircle(cx, cy, radius, strokePaint);
            } else {
                canvas.drawCircle(cx, cy, radius, pagePaint);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
