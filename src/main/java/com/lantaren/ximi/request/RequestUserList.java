/*
 * Request bean pairing activity_id and create_time strings; its path is join_user_list, which
 * differs from the class name.
 */
package com.lantaren.ximi.request;

public class RequestUserList extends RequestCommonBean {
    private String activity_id;
    private String create_time;

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    protected String getPath() {
        return "join_user_list";
    }
}
