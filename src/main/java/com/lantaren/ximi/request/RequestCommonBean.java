/*
 * Turns request objects into a form map and a URL: getJson reads the concrete subclass's fields by
 * reflection, and getUrl appends the subclass's path to the server address.
 */
package com.lantaren.ximi.request;

import android.content.Context;

import com.lantaren.ximi.R;

import org.json.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数基类: 子类的每个字段按其名字作为表单参数发送, 未设置(null)的不发送
 */
public abstract class RequestCommonBean {

    /** 接口路径, 接在 server_url + "api/" 之后 */
    protected abstract String getPath();

    public Map<String, Object> getJson(Context context) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        // getDeclaredFields sees only fields declared on the runtime class itself, not inherited
        // ones; LinkedHashMap keeps the order they come in.
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(this);
                // Example: a RequestGetCode with mobile set and type null yields a map holding
                // only mobile.
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return map;
    }

    public String getUrl(Context context) {
        return context.getString(R.string.server_url) + "api/" + getPath();
    }
}
