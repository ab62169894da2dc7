/*
 * Request bean for the modify_info path that carries a sessionid plus the profile values the
 * caller chooses to set; each field is written only through its own setter, and no member here
 * reads them back.
 */
package com.lantaren.ximi.request;

public class RequestModifyUserInfo extends RequestCommonBean {
    private String sessionid;
    /**
     * school_id, sex and emotion_type are boxed Integer rather than int, so a field whose setter
     * is never called stays null instead of 0.
     */
    private Integer school_id;
    private Integer sex;
    private String user_head;
    private String user_academy;
    private String user_profess;
    private String user_sign;
    private Integer emotion_type;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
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

    public void setUser_academy(String user_academy) {
        this.user_academy = user_academy;
    }

    public void setUser_profess(String user_profess) {
        this.user_profess = user_profess;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public void setEmotion_type(Integer emotion_type) {
        this.emotion_type = emotion_type;
    }

    @Override
    protected String getPath() {
        return "modify_info";
    }
}
