/*
 * Shows a short Toast from any thread by posting it to the main looper, using the application
 * context so that no Activity is held.
 */
package com.lantaren.ximi.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantaren.ximi.base.MyApplication;

/**
 * 提示, 任何线程都可调用 (网络回调在子线程), 转到主线程显示
 */
public class ToastManage {

    public static void showToast(final String text) {
        // Returns straight away; the Toast appears once the main thread runs the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
