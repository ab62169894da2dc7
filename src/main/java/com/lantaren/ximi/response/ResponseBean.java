/*
 * Plain holder for the common status of a response: a success flag, an error message and an
 * integer code. Until the setters run they keep Java defaults, which are false, null and 0.
 */
package com.lantaren.ximi.response;

/**
 * 接口返回的公共状态
 */
public class ResponseBean {
    private boolean success;
    private String errorMsg;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
