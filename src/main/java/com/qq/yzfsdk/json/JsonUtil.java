package com.qq.yzfsdk.json;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * The map as JSON text.
     */
    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
