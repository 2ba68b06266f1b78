/*
 * Reply with the Code and Error pair plus a Data value kept as plain text.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏 评价 信息
 */
public class StatisInfo extends JsonSerializable {
    @JsonProp(value = "Code")
    public int Code;
    @JsonProp(value = "Error")
    public String Error;
    /**
     * Unlike HistoryResponse, Data here is a String rather than a JSONObject.
     */
    @JsonProp(value = "Data")
    public String Data;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public StatisInfo() {

    }

    /**
     * Passes JSON text to JsonSerializable; a JSONException propagates.
     */
    public StatisInfo(String json) throws JSONException {
        super(json);
    }

    public StatisInfo(JSONObject jb) throws JSONException {
        super(jb);
    }

}
