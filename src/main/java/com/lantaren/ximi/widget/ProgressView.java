/*
 * Draws a fixed three-quarter circle outline inside the view's padded bounds. The constructor sets
 * up one stroked, round-capped paint sized in density-independent units, and each onDraw
 * recomputes the arc's oval from the current size and padding.
 */
package com.lantaren.ximi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页的加载圈 (一段圆弧)
 */
public class ProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF3BA4E8);
        // 3 dp in pixels: at density 2.0 the stroke is 6 px wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // padding; a 48 px view with a 6 px stroke gets the oval 3,3 to 45,45.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Starts at 12 o'clock (-90°) and sweeps 270° clockwise; false draws no lines to the
        // centre.
        canvas.drawArc(oval, -90, 270, false, paint);
    }
}
