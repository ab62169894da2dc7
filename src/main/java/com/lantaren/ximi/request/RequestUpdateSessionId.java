/*
 * Request bean for the update_session path holding sessionid, user_id and timestamp, all as
 * strings, with user_id a string here rather than an Integer.
 */
package com.lantaren.ximi.request;

public class RequestUpdateSessionId extends RequestCommonBean {
    private String sessionid;
    private String user_id;
    private String timestamp;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected String getPath() {
        return "update_session";
    }
}
