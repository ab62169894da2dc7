/*
 * Request bean for the other_user_info path carrying an Integer user_id and a sessionid string.
 */
package com.lantaren.ximi.request;

public class RequestOtherUserInfo extends RequestCommonBean {
    private Integer user_id;
    private String sessionid;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    protected String getPath() {
        return "other_user_info";
    }
}
