/*
 * Checked exception that every upload and policy failure is reported as, optionally keeping the
 * underlying cause.
 */
package com.lantaren.ximi.widget.api.utils;

/**
 * 图片上传失败
 */
public class UpYunException extends Exception {

    public UpYunException(String message) {
        super(message);
    }

    public UpYunException(String message, Throwable cause) {
        super(message, cause);
    }
}
