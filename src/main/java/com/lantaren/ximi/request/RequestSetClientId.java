/*
 * Request bean for the set_clientid path pairing a sessionid with a clientid, both held as
 * strings.
 */
package com.lantaren.ximi.request;

public class RequestSetClientId extends RequestCommonBean {
    private String sessionid;
    private String clientid;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    @Override
    protected String getPath() {
        return "set_clientid";
    }
}
