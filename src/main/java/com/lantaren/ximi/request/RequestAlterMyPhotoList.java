/*
 * Parameters for alter_photo_list: the photo list as one string plus the session id; fields left
 * null are dropped from the request.
 */
package com.lantaren.ximi.request;

public class RequestAlterMyPhotoList extends RequestCommonBean {
    private String photo_list;
    private String sessionid;

    public void setPhoto_list(String photo_list) {
        this.photo_list = photo_list;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    protected String getPath() {
        return "alter_photo_list";
    }
}
