/*
 * Parameters for attention_operate; user_id and type are Integer rather than int, so one left
 * unset is omitted instead of being sent as 0.
 */
package com.lantaren.ximi.request;

public class RequestAttentionOperation extends RequestCommonBean {
    private Integer user_id;
    private String sessionid;
    private Integer type;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "attention_operate";
    }
}
