/*
 * Backs a school Spinner with stock spinner rows, each showing SchoolModel.toString, which is the
 * school name.
 */
package com.lantaren.ximi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantaren.ximi.model.SchoolModel;

import java.util.List;

/**
 * 学校下拉列表, 每行显示学校名
 */
public class SchoolAdapter extends ArrayAdapter<SchoolModel> {
    public SchoolAdapter(Context context, List<SchoolModel> schools) {
        super(context, android.R.layout.simple_spinner_item, schools);
        // Without this call, the open list would reuse the compact closed-row layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
