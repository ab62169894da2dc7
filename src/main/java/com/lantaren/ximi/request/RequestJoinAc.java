/*
 * Request bean pairing a sessionid with an activity_id, both held as strings, under the path
 * join_ac returned by getPath.
 */
package com.lantaren.ximi.request;

public class RequestJoinAc extends RequestCommonBean {
    private String sessionid;
    private String activity_id;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    protected String getPath() {
        return "join_ac";
    }
}
