/*
 * Request bean for the register path carrying a mobile and a code string set by the caller.
 */
package com.lantaren.ximi.request;

public class RequestRegister extends RequestCommonBean {
    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected String getPath() {
        return "register";
    }
}
