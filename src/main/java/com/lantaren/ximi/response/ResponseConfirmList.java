/*
 * Parses a "data" array into ConfirmModel objects with Gson after the shared status check; when
 * the status is not success, the list stays empty.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.ConfirmModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseConfirmList extends ResponseCommonBean {
    /**
     * Created with the object, so parsing twice on one instance appends.
     */
    public List<ConfirmModel> confirmModels = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                // A JSONException from a missing array or a bad element stops parsing and keeps
                // only the elements converted before it.
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    String s = object.toString();
                    ConfirmModel confirm = gson.fromJson(s, ConfirmModel.class);
                    confirmModels.add(confirm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
