/*
 * Parameters for the activity_detail endpoint, sent by field name through RequestCommonBean.
 */
package com.lantaren.ximi.request;

public class RequestActivityDetail extends RequestCommonBean {
    private String sessionid;
    private String activity_id;

    /**
     * The form key comes from the field name, sessionid, not from this setter's spelling.
     */
    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    protected String getPath() {
        return "activity_detail";
    }
}
