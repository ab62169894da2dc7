/*
 * Request bean for the set_notice path pairing a sessionid with is_push, which is held as a string
 * rather than a boolean.
 */
package com.lantaren.ximi.request;

public class RequestSetNotice extends RequestCommonBean {
    private String sessionid;
    private String is_push;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    @Override
    protected String getPath() {
        return "set_notice";
    }
}
