/*
 * Parameters for the confirm endpoint: the session id, verify_id and status, all strings, each
 * sent only when non-null.
 */
package com.lantaren.ximi.request;

public class RequestConfirm extends RequestCommonBean {
    private String sessionid;
    private String verify_id;
    private String status;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected String getPath() {
        return "confirm";
    }
}
