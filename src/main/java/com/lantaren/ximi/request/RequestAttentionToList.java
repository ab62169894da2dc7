/*
 * The same three parameters as RequestAttentionByList, posted to attention_to_list instead; a null
 * user_id is not sent.
 */
package com.lantaren.ximi.request;

public class RequestAttentionToList extends RequestCommonBean {
    private Integer user_id;
    private String sessionid;
    private String create_time;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    protected String getPath() {
        return "attention_to_list";
    }
}
