/*
 * Parses a paged user list from a "data" object that holds a "total" count and a "rows" array;
 * each row becomes a UserModel through Gson after the shared status check.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的列表
 */
public class ResponseAttentionToList extends ResponseCommonBean {
    /**
     * Null until a successful parse; each successful parse starts a fresh list, so repeated calls
     * do not accumulate rows.
     */
    public ArrayList<UserModel> userModels;
    private int total;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                // Created before any lookup, so if "data" or "rows" is missing, the caught
                // JSONException leaves an empty list rather than null.
                userModels = new ArrayList<>();
                JSONArray data = null;
                if(jsonObject.getJSONObject("data")!=null){
                    total = jsonObject.getJSONObject("data").getInt("total");
                    data = jsonObject.getJSONObject("data").getJSONArray("rows");
                }
                if(data!=null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String s = object.toString();
                        UserModel user = gson.fromJson(s, UserModel.class);
                        userModels.add(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
