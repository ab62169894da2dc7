/*
 * A checked exception whose message is text meant for the user, one of the ErrorMsg strings,
 * thrown by HttpHandler.
 */
package com.lantaren.ximi.util.jsonUtil;

/**
 * 网络请求失败, message 为提示给用户的文字 (ErrorMsg)
 */
public class CommonException extends Exception {
    public CommonException(String message) {
        super(message);
    }
}
