/*
 * Parameters for create_ac, one field per form key. Every value is a String, including max_num,
 * is_joinverify, pic_list and start_time, so callers format numbers, flags, the picture list and
 * the time themselves, and the map carries them unchanged. Unset fields are left out, so the
 * server gets only what the caller set.
 */
package com.lantaren.ximi.request;

public class RequestCreateAc extends RequestCommonBean {
    private String ac_title;
    private String address;
    private String max_num;
    private String is_joinverify;
    private String ac_info;
    private String ac_cate;
    private String sessionid;
    private String pic_list;
    private String start_time;

    public void setAc_title(String ac_title) {
        this.ac_title = ac_title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMax_num(String max_num) {
        this.max_num = max_num;
    }

    public void setIs_joinverify(String is_joinverify) {
        this.is_joinverify = is_joinverify;
    }

    public void setAc_info(String ac_info) {
        this.ac_info = ac_info;
    }

    public void setAc_cate(String ac_cate) {
        this.ac_cate = ac_cate;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setPic_list(String pic_list) {
        this.pic_list = pic_list;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    protected String getPath() {
        return "create_ac";
    }
}
