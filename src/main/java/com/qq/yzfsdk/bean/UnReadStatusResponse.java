/*
 * Shares HistoryResponse's shape: an int Code, a String Error and a Data field held as a raw
 * JSONObject.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UnReadStatusResponse extends JsonSerializable {
    @JsonProp(value = "Code")
    public int Code;
    @JsonProp(value = "Error")
    public String Error;
    /**
     * Callers read the keys inside Data themselves, since it is not mapped to a bean.
     */
    @JsonProp(value = "Data")
    public JSONObject Data;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public UnReadStatusResponse() {

    }

    /**
     * Passes the JSON text to JsonSerializable; a JSONException reaches the caller.
     */
    public UnReadStatusResponse(String json) throws JSONException {
        super(json);
    }

    public UnReadStatusResponse(JSONObject jb) throws JSONException {
        super(jb);
    }
}
