/*
 * Formats the current time and compares two time strings, all at minute precision in the pattern
 * yyyy-MM-dd HH:mm. A new SimpleDateFormat is built on each call because that class is not safe to
 * share across threads.
 */
package com.lantaren.ximi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 活动开始时间: 格式 yyyy-MM-dd HH:mm (DateTimePickDialog 写入的格式)
 */
public class DateManage {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    /** 当前时间, 和选出的开始时间比较用 */
    public static String getCurrentTime() {
        // Seconds are dropped, so two calls within the same minute return equal strings.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /** 时间选择框的初始时间(当前时间) */
    public static String getCurrentTimeByHint() {
        // Gives exactly the same output as getCurrentTime.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /** a 晚于 b 返回 1, 早于返回 -1, 相同(或解析不了)返回 0 */
    public static int compare_date(String a, String b) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            // parse reads from the start of the text and ignores anything left over, so a value
            // that carries seconds is compared only down to the minute.
            Date da = df.parse(a);
            Date db = df.parse(b);
            if (da.getTime() > db.getTime()) {
                return 1;
            } else if (da.getTime() < db.getTime()) {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
