/*
 * Request bean for the my_schedule path holding a start_time string, a sessionid and an Integer
 * page, which stays null unless setPage is called.
 */
package com.lantaren.ximi.request;

public class RequestMySchedule extends RequestCommonBean {
    private String start_time;
    private String sessionid;
    private Integer page;

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    @Override
    protected String getPath() {
        return "my_schedule";
    }
}
