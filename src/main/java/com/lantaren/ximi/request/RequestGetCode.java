/*
 * Parameters for get_code: the mobile number and an Integer type; a null type is omitted rather
 * than sent as 0.
 */
package com.lantaren.ximi.request;

public class RequestGetCode extends RequestCommonBean {
    private String mobile;
    private Integer type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "get_code";
    }
}
