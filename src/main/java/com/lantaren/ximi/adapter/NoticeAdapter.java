/*
 * Lists notices in the platform's two-line item, with content on top and creation time below,
 * reading from a list the caller can swap through onDateChange.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.Notice;

import java.util.List;

/**
 * 通知列表: 内容和时间
 */
public class NoticeAdapter extends BaseAdapter {
    private List<Notice> lists;
    private LayoutInflater inflater;

    public NoticeAdapter(Context context, List<Notice> lists) {
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 换成给定的列表 (调用方之后直接往这个列表里追加)
     */
    public void onDateChange(List<Notice> lists) {
        // The list is stored by reference; notifyDataSetChanged then makes the ListView ask again
        // for getCount and getView.
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return lists == null ? 0 : lists.size();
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
        // A row is inflated only when the ListView has none to recycle; a reused row just has both
        // texts overwritten below.
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(lists.get(i).getContent());
        ((TextView) view.findViewById(android.R.id.text2)).setText(lists.get(i).getCreate_time());
        return view;
    }
}
