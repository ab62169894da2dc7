// Stand-in for the share SDK's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler).
// There is no SSO here: UMSocialService.getConfig().getSsoHandler(..) always returns null.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
