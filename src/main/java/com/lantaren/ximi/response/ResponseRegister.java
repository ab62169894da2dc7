/*
 * Reads only the shared code and msg of the response; the success branch reads no further fields
 * from it.
 */
package com.lantaren.ximi.response;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 注册返回的数据
 */
public class ResponseRegister extends ResponseCommonBean {
    public Gson gson = new Gson();
    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {

        }
    }
}
