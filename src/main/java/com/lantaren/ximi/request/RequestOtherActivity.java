/*
 * Request bean for the other_activity path holding Integer activity_id and user_id with a
 * sessionid string; the Integer fields stay null until set.
 */
package com.lantaren.ximi.request;

public class RequestOtherActivity extends RequestCommonBean {
    private Integer activity_id;
    private String sessionid;
    private Integer user_id;

    public void setActivity_id(Integer activity_id) {
        this.activity_id = activity_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    @Override
    protected String getPath() {
        return "other_activity";
    }
}
