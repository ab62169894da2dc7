/*
 * Turns the data object of a reply into one UserModel through Gson, after the parent class has
 * parsed the reply. The model is filled only when isSuccess is true; otherwise, or when data is
 * missing or is not an object, userModel stays null.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人资料
 */
public class ResponseOtherUserInfo extends ResponseCommonBean {
    public UserModel userModel;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        // The parent's handling runs first, so the isSuccess check below sees its result.
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                userModel = gson.fromJson(jsonObject.getJSONObject("data").toString(), UserModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
