/*
 * Builds the list of SearchKey entries from the response's "data" array with Gson, after the
 * shared parser has set the success flag.
 */
package com.lantaren.ximi.response;

import com.example.model.SearchKey;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词返回参数
 */
public class ResponseKeyword extends ResponseCommonBean {
    public List<SearchKey> keys = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                // If data is absent or not an array, keys stays empty; an error at element i keeps
                // the i keys parsed before it.
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    String s = object.toString();
                    SearchKey key = gson.fromJson(s, SearchKey.class);
                    keys.add(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
