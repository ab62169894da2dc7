/*
 * Request bean carrying the mobile, password and cap_code strings the caller sets, and naming its
 * path to RequestCommonBean through getPath as input_passwordRegister.
 */
package com.lantaren.ximi.request;

public class RequestInputPasswordRegister extends RequestCommonBean {
    private String mobile;
    private String password;
    private String cap_code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCap_code(String cap_code) {
        this.cap_code = cap_code;
    }

    @Override
    protected String getPath() {
        return "input_passwordRegister";
    }
}
