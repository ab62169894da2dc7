/*
 * Opens the share panel of the UMServiceFactory social service with a title, text, drawable
 * resource image and target URL, all applied to the controller just before openShare.
 */
package com.lantaren.ximi.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享
 */
public class UmengSocialUtil {

    public static void Share(Activity activity, String title, String text, int imageRes, String url) {
        // The controller is fetched by the descriptor com.umeng.share on every call, and the four
        // setters run before openShare so the panel shows these values.
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        controller.setShareTitle(title);
        controller.setShareContent(text);
        controller.setShareImage(imageRes);
        controller.setTargetUrl(url);
        controller.openShare(activity, false);
    }
}
