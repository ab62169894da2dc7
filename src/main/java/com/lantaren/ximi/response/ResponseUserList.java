/*
 * Collects the elements of the data array of a reply as UserModel objects, one Gson conversion per
 * element, in array order. Parsing happens only after the parent's parseJson and only when
 * isSuccess is true.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动参与者列表
 */
public class ResponseUserList extends ResponseCommonBean {
    /**
     * Starts empty and is only appended to, so calling parseJson twice on one instance adds the
     * users a second time.
     */
    public List<UserModel> userModels = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    userModels.add(gson.fromJson(data.getJSONObject(i).toString(), UserModel.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
