/*
 * Produces current-time strings: one to the second, and one to the millisecond for upload file
 * names, with the latter always increasing from call to call.
 */
package com.lantaren.ximi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间字符串
 */
public class TimeUtil {
    /**
     * The last millisecond handed out; it is shared by all callers and guarded by the synchronized
     * method.
     */
    private static long lastUpload;

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 上传文件名用, 到毫秒, 连续调用也不重复 */
    public static synchronized String getCurrentTimeInUpLoad() {
        long now = System.currentTimeMillis();
        // Two calls within the same millisecond, both reading 1000, return times for 1000 and
        // 1001, so the 17-digit results never repeat within a run.
        if (now <= lastUpload) {
            now = lastUpload + 1;
        }
        lastUpload = now;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(now));
    }
}
