/*
 * Builds the two fields Uploader sends with a file: a Base64 JSON policy, and a signature string
 * returned by ComFounction.md5.
 */
package com.lantaren.ximi.widget.api.utils;

import android.util.Base64;

import com.lantaren.ximi.util.ComFounction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 上传表单的 policy 与 signature
 */
public class UpYunUtils {

    /**
     * policy: {"bucket", "save-key", "expiration"} 的 base64
     *
     * @param expiration 有效期(秒), 过期时刻 = 当前秒数 + expiration
     */
    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            JSONObject policy = new JSONObject();
            policy.put("bucket", bucket);
            policy.put("save-key", saveKey);
            // Absolute expiry in Unix seconds: with 1,000,000 s now and expiration 600 the value
            // is 1,000,600.
            policy.put("expiration", System.currentTimeMillis() / 1000 + expiration);
            // NO_WRAP gives one line without newlines, so the value fits in a single form field.
            return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException("policy: " + e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new UpYunException("policy: " + e.getMessage(), e);
        }
    }

    /** md5 十六进制 */
    public static String signature(String s) {
        return ComFounction.md5(s);
    }
}
