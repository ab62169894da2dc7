/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex characters,
 * two per byte.
 */
package com.lantaren.ximi.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共方法
 */
public class ComFounction {

    /** md5, 小写十六进制 */
    public static String md5(String s) {
        try {
            // A null argument fails here with a NullPointerException, since getBytes is called on
            // it.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The high nibble comes first; for byte 0xA3, (b >> 4) & 0xf is 10, which gives
                // 'a', and b & 0xf is 3, so the pair is "a3". The mask also clears the sign bits
                // that >> copies in from negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must support both MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
