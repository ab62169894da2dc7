// Stand-in for the tag flow layout library's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout):
// a FlowLayout holding one child per adapter item; a tap on a tag selects it, a tap on a selected
// tag deselects it, and each tap reports the selected positions to the OnSelectListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<Integer>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the children with one view per item of the adapter. */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = childView(adapter, i);
            final int position = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the set changes; the tag views get no checked or selected state. The
                    // library's TagFlowLayout wraps each tag and marks it checked, so selector
                    // drawables show the choice.
                    if (!selected.remove(position)) {
                        selected.add(position);
                    }
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(new HashSet<Integer>(selected));
                    }
                }
            });
            addView(tag);
        }
    }

    private <T> View childView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
