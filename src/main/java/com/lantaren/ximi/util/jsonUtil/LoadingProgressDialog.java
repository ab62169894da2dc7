/*
 * A progress dialog with a fixed loading message that the back key cannot dismiss, so the code
 * that shows it also has to close it.
 */
package com.lantaren.ximi.util.jsonUtil;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求接口时的加载框
 */
public class LoadingProgressDialog extends ProgressDialog {
    public LoadingProgressDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(false);
    }
}
