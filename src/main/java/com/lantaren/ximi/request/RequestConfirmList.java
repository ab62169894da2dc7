/*
 * Parameters for confirm_list: the session id and a create_time string, each omitted when left
 * null.
 */
package com.lantaren.ximi.request;

public class RequestConfirmList extends RequestCommonBean {
    private String sessionid;
    private String create_time;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    protected String getPath() {
        return "confirm_list";
    }
}
