/*
 * Builds and shows a standard dialog that asks the user to log in, and returns it already showing
 * so the caller can dismiss it.
 */
package com.lantaren.ximi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantaren.ximi.activity.LoginActivity;

/**
 * 常用对话框
 */
public class DialogUtil {
    /** 未登录时提示登录, 确定打开登录页 */
    public static AlertDialog getLoginDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有登录，现在去登录吗？")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a Context that is not an Activity; an Activity context does not
                        // need it.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
