/*
 * Builds a list of activities from a response whose "data" is an array of activity objects with
 * nested "userinfo". For each element, Gson reads the user and the whole activity separately, the
 * user is attached to the activity, and the result is appended in array order.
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
 * @Description 别人昔迷
 */
public class ResponseOtherActivity extends ResponseCommonBean {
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
                    // If an element has no userinfo object, the JSONException ends the loop; for
                    // example, 3 elements with the last one bad leave 2 activities.
                    JSONObject userinfo = object.getJSONObject("userinfo");
                    String s = userinfo.toString();
                    UserModel user = gson.fromJson(s,UserModel.class);
                    String s1 = object.toString();
                    XiMiActivity xiMiActivity = gson.fromJson(s1, XiMiActivity.class);
                    // Setting the user after the activity parse makes the separately parsed
                    // UserModel replace whatever userinfo value the activity parse produced.
                    xiMiActivity.setUserinfo(user);
                    xiMiActivities.add(xiMiActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
