/*
 * Converts each element of the response's "data" array into a Notice with Gson once the shared
 * parser reports success, collecting them in order.
 */
package com.lantaren.ximi.response;

import com.example.model.Notice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseNoticeList extends ResponseCommonBean {
    /**
     * Created with the object, so a repeated parse on one instance appends.
     */
    public List<Notice> noticeModels = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                // A missing or non-array data field throws here and leaves noticeModels empty; a
                // bad element at index i keeps the i notices before it.
                JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String s = object.toString();
                        Notice notice = gson.fromJson(s, Notice.class);
                        noticeModels.add(notice);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
