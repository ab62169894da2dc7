/*
 * Request bean carrying a mobile and a password string set by the caller, under the path login
 * returned by getPath.
 */
package com.lantaren.ximi.request;

public class RequestLogin extends RequestCommonBean {
    private String mobile;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected String getPath() {
        return "login";
    }
}
