/*
 * Parses a paged user list: "data" is an object holding a "total" count and a "rows" array, and
 * each row becomes a UserModel through Gson once the shared status reports success.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注我的列表
 */
public class ResponseAttentionByList extends ResponseCommonBean {
    /**
     * Created once with the object, so a second parseJson call on the same instance appends to the
     * rows from the first.
     */
    public ArrayList<UserModel> userModels = new ArrayList<>();
    private int total;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONArray data = null;
                if(jsonObject.getJSONObject("data")!=null){
                    // total is read before rows, so a missing rows array still leaves the count
                    // from this response.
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
