/*
 * Request bean for the suggest path carrying a sessionid and free-text content.
 */
package com.lantaren.ximi.request;

public class RequestSuggest extends RequestCommonBean {
    private String sessionid;
    private String content;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected String getPath() {
        return "suggest";
    }
}
