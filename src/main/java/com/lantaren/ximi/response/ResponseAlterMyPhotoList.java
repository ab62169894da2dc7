/*
 * Reads only the shared code and msg of the response; the success branch keeps nothing further.
 */
package com.lantaren.ximi.response;

import org.json.JSONObject;

public class ResponseAlterMyPhotoList extends ResponseCommonBean {
    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {

        }
    }
}
