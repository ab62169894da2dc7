// Stand-in for the photo view library's PhotoView (com.whalefin.www.photoviewlib.photoview.PhotoView):
// a plain ImageView (no zooming) that reports a tap (a click) to its OnViewTapListener with the
// point last touched, in view coordinates (0, 0 for a click without a touch).
package com.whalefin.www.photoviewlib.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.onViewTapListener = listener;
        if (listener != null) {
            setClickable(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onViewTapListener != null) {
            // This fires on any click, including one started from code. The library's PhotoView
            // fires onViewTap from its gesture detector, on a confirmed single tap.
            onViewTapListener.onViewTap(this, lastX, lastY);
            return true;
        }
        return handled;
    }
}
