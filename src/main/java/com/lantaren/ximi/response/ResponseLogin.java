/*
 * On success, the "data" object is serialized back to text and read by Gson into a UserModel; a
 * failed status or a missing data object leaves user null.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回的数据
 */
public class ResponseLogin extends ResponseCommonBean {
    public UserModel user;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                String s = data.toString();
                user = gson.fromJson(s, UserModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
