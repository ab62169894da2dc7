/*
 * Parameters for complete_info: profile fields plus the session id. Each non-null field becomes a
 * form entry keyed by its name, so a caller sends only what it set; school_id and sex are
 * Integers, so leaving them null omits them rather than sending 0.
 */
package com.lantaren.ximi.request;

public class RequestCompleteInformation extends RequestCommonBean {
    private String mobile;
    private String password;
    private String real_name;
    private Integer school_id;
    private Integer sex;
    private String user_head;
    private String sessionid;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    protected String getPath() {
        return "complete_info";
    }
}
