/*
 * Reads and writes string and boolean values in a single private SharedPreferences file named
 * ximi, opened through the application instance on each call.
 */
package com.lantaren.ximi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantaren.ximi.base.MyApplication;

/**
 * SharedPreferences 存取 (一个文件)
 */
public class SPUtil {
    private static final String NAME = "ximi";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** value 为 null 时删除 */
    public static void saveString(String key, String value) {
        // apply() updates the values in memory at once and writes them to disk in the background;
        // a null value removes the key.
        sp().edit().putString(key, value).apply();
    }

    /** 没有时为 null */
    public static String getString(String key) {
        return sp().getString(key, null);
    }

    /**
     * Stores a value that getBoolean reads back; a key that was never saved reads as false.
     */
    public static void saveboolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** 没有时为 false */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
