/*
 * Collects banner entries from a response whose "data" is a JSON array, converting each element to
 * a BannerModel with Gson once the shared status reports success.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;
import com.lantaren.ximi.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告运营
 */
public class ResponseBannerList extends ResponseCommonBean {
    public List<BannerModel> bannerModels = new ArrayList<>();
    public Gson gson = new Gson();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                // A missing or non-array data field throws here and leaves bannerModels empty; a
                // failure at element i keeps the i banners already added.
                JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String s = object.toString();
                        BannerModel banner = gson.fromJson(s, BannerModel.class);
                        bannerModels.add(banner);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
