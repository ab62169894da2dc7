/*
 * On success, converts the response's "data" object into a UserModel with Gson; user stays null
 * when the status is not success or data is not an object.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCompleteInformation extends ResponseCommonBean {
    public UserModel user;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                String s = data.toString();
                user = gson.fromJson(s,UserModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
