/*
 * Request bean with no fields of its own; it only supplies the path school_list.
 */
package com.lantaren.ximi.request;

public class RequestSchoolLists extends RequestCommonBean {
    @Override
    protected String getPath() {
        return "school_list";
    }
}
