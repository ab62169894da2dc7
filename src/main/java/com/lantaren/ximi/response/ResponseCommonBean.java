/*
 * Shared parser that the response subclasses call first: it logs the raw JSON, then sets the
 * success flag, the message and, on failure, the numeric code that subclasses check before reading
 * data.
 */
package com.lantaren.ximi.response;

import com.lantaren.ximi.util.jsonUtil.IParseJsonHandle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 通用bean
 */
public class ResponseCommonBean extends ResponseBean implements IParseJsonHandle {

    @Override
    public void parseJson(JSONObject jsonObject) {
        try {
            System.out.println("接口返回========" + jsonObject.toString());
            // Success means the code string is exactly "0"; for example, code "1001" gives success
            // false and code 1001. The flag is set before msg is read, so a missing msg still
            // leaves it.
            setSuccess(jsonObject.getString("code").equals("0"));
            setErrorMsg(jsonObject.getString("msg"));
            if (!isSuccess()) {
                setErrorMsg(jsonObject.getString("msg"));
                setCode(Integer.parseInt(jsonObject.getString("code")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
