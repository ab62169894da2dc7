/*
 * Holds the user-facing error texts; HttpHandler turns timeouts, other I/O failures and non-200
 * replies into TIMEOUT, CONNECTERROR and SERVERERROR.
 */
package com.lantaren.ximi.util.jsonUtil;

/**
 * 网络请求的错误提示
 */
public class ErrorMsg {
    public static final String PARSEERROR = "数据解析错误";
    public static final String TIMEOUT = "网络连接超时，请检查网络";
    public static final String CONNECTERROR = "网络连接失败，请稍后重试";
    public static final String SERVERERROR = "服务器异常，请稍后重试";
}
