/*
 * Fills a grid with participants' head images, one square ImageView per user, built in code rather
 * than inflated and loaded through the shared image loader from the user's head address.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantaren.ximi.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动详情页的参加者头像
 */
public class UserGridView extends BaseAdapter {
    private Context context;
    private List<UserModel> users;
    /** 参加人数 */
    private int join_count;
    private ImageLoader imageLoader;

    public UserGridView(Context context, List<UserModel> users, int join_count) {
        this.context = context;
        this.users = users;
        this.join_count = join_count;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // There is one cell per user in the constructor's list, which must not be null.
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView head = (ImageView) view;
        if (head == null) {
            // Forty density-independent pixels are converted to pixels, so at density 2.0 each
            // cell is 80 by 80.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            head = new ImageView(context);
            // A GridView expects AbsListView.LayoutParams on its children.
            head.setLayoutParams(new AbsListView.LayoutParams(size, size));
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            head.setBackgroundColor(0xFFCCCCCC);
        }
        // This runs for new and recycled cells alike, so a reused cell is pointed at the current
        // user's image.
        imageLoader.displayImage(users.get(i).getUser_head(), head);
        return head;
    }
}
