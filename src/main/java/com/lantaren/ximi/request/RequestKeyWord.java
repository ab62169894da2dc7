/*
 * Request bean with a single field, modify_time, held as a string, under the path keyword.
 */
package com.lantaren.ximi.request;

public class RequestKeyWord extends RequestCommonBean {
    private String modify_time;

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    @Override
    protected String getPath() {
        return "keyword";
    }
}
