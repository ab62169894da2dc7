/*
 * Request bean for the my_activity path with an Integer activity_id, a sessionid string and an
 * Integer type; the Integer fields stay null until their setters run.
 */
package com.lantaren.ximi.request;

public class RequestMyActivity extends RequestCommonBean {
    private Integer activity_id;
    private String sessionid;
    private Integer type;

    public void setActivity_id(Integer activity_id) {
        this.activity_id = activity_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "my_activity";
    }
}
