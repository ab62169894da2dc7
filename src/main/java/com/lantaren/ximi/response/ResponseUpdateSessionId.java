/*
 * On success, reads the "timestamp" and "sessionid" strings from the "data" object into public
 * fields.
 */
package com.lantaren.ximi.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUpdateSessionId extends ResponseCommonBean {
    public String timestamp;
    public String sessionid;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (isSuccess()) {
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                // The fields are read in this order, so a missing sessionid still leaves timestamp
                // set from this response.
                timestamp = object.getString("timestamp");
                sessionid = object.getString("sessionid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
