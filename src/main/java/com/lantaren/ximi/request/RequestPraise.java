/*
 * Request bean for the praise path with type, sessionid and activity_id all held as strings,
 * whereas RequestMyActivity keeps its type as an Integer.
 */
package com.lantaren.ximi.request;

public class RequestPraise extends RequestCommonBean {
    private String type;
    private String sessionid;
    private String activity_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    protected String getPath() {
        return "praise";
    }
}
