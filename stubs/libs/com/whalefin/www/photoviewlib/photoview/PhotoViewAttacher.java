// Stand-in for the photo view library's PhotoViewAttacher
// (com.whalefin.www.photoviewlib.photoview.PhotoViewAttacher): only its tap listener type, which
// PhotoView takes. No zooming here.
package com.whalefin.www.photoviewlib.photoview;

import android.view.View;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
