/*
 * Builds the activity square list from a response whose "data" is an array of activities, each
 * with a nested "userinfo" object. Every element goes through Gson twice, once for the nested user
 * and once for the whole activity, and the two results are then joined.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.model.XiMiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态广场返回参数
 */
public class ResponseActivitySquare extends ResponseCommonBean {
    public List<XiMiActivity> xiMiActivities = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // An element without a userinfo object throws here and ends the loop, but
                    // items already added stay; for example, 3 elements with a bad second one
                    // yield a list of 1.
                    JSONObject userinfo = object.getJSONObject("userinfo");
                    String s = userinfo.toString();
                    UserModel user = gson.fromJson(s,UserModel.class);
                    String s1 = object.toString();
                    XiMiActivity xiMiActivity = gson.fromJson(s1, XiMiActivity.class);
                    // The separately parsed user is set after the activity's own parse, so it
                    // replaces whatever value that parse left for userinfo.
                    xiMiActivity.setUserinfo(user);
                    xiMiActivities.add(xiMiActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
