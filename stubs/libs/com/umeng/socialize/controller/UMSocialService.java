// Stand-in for the share SDK's service (com.umeng.socialize.controller.UMSocialService).
// Sharing hands the title, text and link to Android's own share chooser (an ACTION_SEND
// text/plain intent); there is no SSO, so the config never has a handler.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

    /** The service's settings: only the SSO handler look-up, which finds none. */
    public static class Config {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }

    private final String descriptor;
    private final Config config = new Config();
    private String shareContent;
    private String shareTitle;
    private int shareImage;
    private String targetUrl;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String text) {
        this.shareContent = text;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    /** Kept, but the plain-text share intent carries no image. */
    public void setShareImage(int imageRes) {
        this.shareImage = imageRes;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    /** Opens the system share chooser; the panel is always shown, whatever forceShowPanel says. */
    public void openShare(Activity activity, boolean forceShowPanel) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, joinText(shareContent, targetUrl));
        activity.startActivity(Intent.createChooser(send, shareTitle));
    }

    private static String joinText(String text, String url) {
        boolean hasText = text != null && text.length() > 0;
        boolean hasUrl = url != null && url.length() > 0;
        if (hasText && hasUrl) {
            return text + " " + url;
        }
        return hasText ? text : (hasUrl ? url : "");
    }
}
