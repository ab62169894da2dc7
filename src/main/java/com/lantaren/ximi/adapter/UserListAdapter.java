/*
 * Shows users one per row with head image, real name and school, loading heads through the shared
 * image loader; later pages are appended to the same list.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户列表 (参加者 / 关注 / 粉丝): 头像, 名字, 学校
 */
public class UserListAdapter extends BaseAdapter {
    /**
     * This is the constructor's list held by reference, so onDateChange also grows the caller's
     * list.
     */
    private List<UserModel> lists;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public UserListAdapter(Context context, List<UserModel> lists) {
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * 上拉加载的下一页追加在后面
     */
    public void onDateChange(List<UserModel> lists) {
        // Rows are added, not replaced: a first page of 20 plus a next page of 20 makes getCount
        // return 40.
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when none is recycled; all three fields are rewritten every call,
        // so a reused row never keeps another user's data.
        if (view == null) {
            view = inflater.inflate(R.layout.item_user_list, viewGroup, false);
        }
        UserModel user = lists.get(i);
        imageLoader.displayImage(user.getUser_head(), (ImageView) view.findViewById(R.id.user_head));
        ((TextView) view.findViewById(R.id.user_name)).setText(user.getReal_name());
        ((TextView) view.findViewById(R.id.user_school)).setText(user.getSchool_name());
        return view;
    }
}
