/*
 * Reads only the shared code and msg of the response; the success branch reads no data from it.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.ActivityDetail;

import org.json.JSONObject;

/**
 * @Description 创建活动
 */
public class ResponseCreateAc extends ResponseCommonBean {
    /**
     * Holds an empty ActivityDetail from construction; parseJson does not assign it.
     */
    public ActivityDetail activityDetail = new ActivityDetail();
    public Gson gson = new Gson();
    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            
        }
    }
}
