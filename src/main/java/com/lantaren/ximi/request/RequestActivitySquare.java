/*
 * Parameters for the activity_square endpoint: type and activity_id, each keyed by field name and
 * sent only when set.
 */
package com.lantaren.ximi.request;

public class RequestActivitySquare extends RequestCommonBean {
    private String type;
    private String activity_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    protected String getPath() {
        return "activity_square";
    }
}
