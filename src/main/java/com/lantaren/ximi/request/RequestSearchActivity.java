/*
 * Request bean for the search_activity path carrying a keyword and an activity_id, both held as
 * strings.
 */
package com.lantaren.ximi.request;

public class RequestSearchActivity extends RequestCommonBean {
    private String keyword;
    private String activity_id;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    protected String getPath() {
        return "search_activity";
    }
}
