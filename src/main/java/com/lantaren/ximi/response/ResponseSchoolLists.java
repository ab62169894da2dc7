/*
 * Builds the school list from the response's "data" array, converting each element to a
 * SchoolModel with Gson after the shared status check.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.SchoolModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校列表返回数据
 */
public class ResponseSchoolLists extends ResponseCommonBean {
    /**
     * Null until a successful parse; each successful parse replaces it with a new list, so results
     * do not accumulate.
     */
    public ArrayList<SchoolModel> schoolList;
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if(isSuccess()) {
            try {
                schoolList = new ArrayList<>();
                // schoolList is created before this lookup, so a missing data array leaves an
                // empty list rather than null.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    SchoolModel schoolModel = gson.fromJson(o.toString(),SchoolModel.class);
                    schoolList.add(schoolModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
