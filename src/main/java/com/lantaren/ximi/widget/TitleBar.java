/*
 * Wraps the three text views of a title bar found in an activity: the side views are handed out
 * for callers to set up, and the middle one only takes title text.
 */
package com.lantaren.ximi.widget;

import android.app.Activity;
import android.widget.TextView;

import com.lantaren.ximi.R;

/**
 * 标题栏 (布局 titlebar 里的 tv_left 返回、tv_title、tv_right)
 */
public class TitleBar {
    private final TextView left;
    private final TextView title;
    private final TextView right;

    /**
     * The views are looked up once, so this must be built after the activity's content view with
     * these ids is set; otherwise the fields are null and setTitle fails.
     */
    public TitleBar(Activity activity) {
        left = (TextView) activity.findViewById(R.id.tv_left);
        title = (TextView) activity.findViewById(R.id.tv_title);
        right = (TextView) activity.findViewById(R.id.tv_right);
    }

    public TextView getLeft() {
        return left;
    }

    public TextView getRight() {
        return right;
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
