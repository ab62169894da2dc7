/*
 * A single callback that HttpHandler calls with the reply body once it has been parsed into a
 * JSONObject.
 */
package com.lantaren.ximi.util.jsonUtil;

import org.json.JSONObject;

/**
 * 解析接口返回的json
 */
public interface IParseJsonHandle {
    void parseJson(JSONObject jsonObject);
}
