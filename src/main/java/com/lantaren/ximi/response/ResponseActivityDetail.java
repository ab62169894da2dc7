/*
 * Turns an activity detail response into an ActivityDetail: the shared status is read first, and
 * only on success is the "data" object handed to Gson.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.ActivityDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 活动详情
 */
public class ResponseActivityDetail extends ResponseCommonBean {
    /**
     * Never null: it starts as an empty instance and is replaced only when the data object parses.
     */
    public ActivityDetail activityDetail = new ActivityDetail();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                    String s = object.toString();
                    activityDetail = gson.fromJson(s, ActivityDetail.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
