/*
 * Read-only id-and-name pair; toString is overridden because SchoolAdapter's rows display it.
 */
package com.lantaren.ximi.model;

/**
 * 学校
 */
public class SchoolModel {
    private String school_id;
    private String school_name;

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    /** 下拉列表显示学校名 */
    @Override
    public String toString() {
        return school_name;
    }
}
