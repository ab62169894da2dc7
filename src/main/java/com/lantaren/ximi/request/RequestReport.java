/*
 * Request bean for the report path holding a sessionid, an Integer to_user_id and a reason; its
 * sessionid setter is spelled setSessionId, unlike the setSessionid of the other request beans.
 */
package com.lantaren.ximi.request;

public class RequestReport extends RequestCommonBean {
    private String sessionid;
    private Integer to_user_id;
    private String reason;

    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setTo_user_id(Integer to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    protected String getPath() {
        return "report";
    }
}
