/*
 * Serializable bean for one user's profile, login session details and follow counts. Every getter
 * and setter passes its field straight through, except getUser_head, which turns a stored relative
 * avatar path into a full address on read. No serialVersionUID is declared, so the runtime derives
 * one from the class shape, and adding or removing fields stops older serialized copies from being
 * read back.
 */
package com.easemob.easeui.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    /**
     * Instance field that is not transient, so it is serialized with every user; within this class
     * only getUser_head reads it.
     */
    String image_host = "http://images.example";
    private int user_id;//用户ID
    private int sex;//1-男2-女	0否
    private int school_id;//学校ID
    private String school_name;//学校
    private String sessionid;//用户登录标识
    private String clientid;//个推标志
    private String deviceInfo;//u用户登录设备
    private String user_head;//用户头像
    private String user_sign;//用户签名
    private String real_name;//用户真实姓名
    private String user_academy;//用户学院
    private String user_profess;//用户专业
    /**
     * Int flag paired with real_name; nothing in this class sets it when real_name changes.
     */
    private int is_complete;//是否编辑了真实姓名
    private String mobile;//手机
    private String password;//密码
    private int is_push;//是否不接收消息
    private String platform;//平台
    private String create_time;//创建时间
    private int relation_type;//关注
    private int emotion_type;//情感
    private int follow_num;//关注数
    /**
     * Spelled follwer_num in the field and its accessors; any key mapped onto these names must
     * match that spelling exactly.
     */
    private int follwer_num;//被关注数
    /**
     * Kept as one raw String; this class never splits or parses it.
     */
    private String photo_list;
    private int del_flag;//0正常，1删除

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public int getFollwer_num() {
        return follwer_num;
    }

    public void setFollwer_num(int follwer_num) {
        this.follwer_num = follwer_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getEmotion_type() {
        return emotion_type;
    }

    public void setEmotion_type(int emotion_type) {
        this.emotion_type = emotion_type;
    }

    public int getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(int is_complete) {
        this.is_complete = is_complete;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUser_academy() {
        return user_academy;
    }

    public void setUser_academy(String user_academy) {
        this.user_academy = user_academy;
    }

    /**
     * Prefix is applied only when the value lacks the host, e.g. "/a.jpg" becomes image_host +
     * "/a.jpg", a value already holding image_host is returned as is, and null stays null; writing
     * a result back through setUser_head therefore never gets a double prefix.
     */
    public String getUser_head() {
        // relative paths are prefixed with the image host; the field itself stays unchanged
        return user_head != null && !user_head.contains(image_host) ? image_host + user_head : user_head;
    }

    /**
     * Stores the value unchanged, so the field may hold either a relative path or a full address.
     */
    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_profess() {
        return user_profess;
    }

    public void setUser_profess(String user_profess) {
        this.user_profess = user_profess;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Primitive int, so an unset user reads as 0 rather than null.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(String photo_list) {
        this.photo_list = photo_list;
    }
}
