/*
 * Has no fields, so the banner_list call sends no parameters.
 */
package com.lantaren.ximi.request;

public class RequestBannerList extends RequestCommonBean {
    @Override
    protected String getPath() {
        return "banner_list";
    }
}
