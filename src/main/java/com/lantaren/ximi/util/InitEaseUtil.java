/*
 * Starts an asynchronous login to the EMChatManager chat service, with the mobile number as both
 * user name and password, and records whether it succeeded in MyApplication through setIsEase. The
 * flag changes only when a callback arrives, not when init returns.
 */
package com.lantaren.ximi.util;

import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lantaren.ximi.base.MyApplication;

/**
 * 登录聊天: 用户名是手机号, 密码也用手机号
 */
public class InitEaseUtil {
    private static final String TAG = "InitEaseUtil";

    public static void init(String mobile, Context context) {
        EMChatManager.getInstance().login(mobile, mobile, new EMCallBack() {
            @Override
            public void onSuccess() {
                MyApplication.getInstance().setIsEase(true);
            }

            @Override
            public void onError(int code, String message) {
                // A failed login sets the flag to false, replacing any true left by an earlier
                // success.
                Log.e(TAG, "login failed: " + code + " " + message);
                MyApplication.getInstance().setIsEase(false);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
