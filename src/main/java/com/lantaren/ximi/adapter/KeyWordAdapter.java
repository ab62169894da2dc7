/*
 * Shows search-history keywords one per row in the platform's single-line item, with the text
 * taken from each item's keyword.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.model.SearchKey;

import java.util.List;

/**
 * 搜索历史关键词列表
 */
public class KeyWordAdapter extends ArrayAdapter<SearchKey> {
    public KeyWordAdapter(Context context, List<SearchKey> keys) {
        super(context, android.R.layout.simple_list_item_1, keys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layout's root is a TextView, so the cast holds; the superclass handles reuse
        // of recycled rows.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getKeyword());
        return view;
    }
}
