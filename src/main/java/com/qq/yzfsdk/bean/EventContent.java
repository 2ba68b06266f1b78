/*
 * Wraps one JSON field, eventName, through JsonSerializable; the constructors build it empty, from
 * JSON text or from a JSONObject.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventContent extends JsonSerializable {
    /**
     * eventName : KF_TIP_CONTENT
     */

    @JsonProp(value = "eventName")
    public String eventName;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public EventContent() {

    }

    /**
     * JSON text goes to JsonSerializable; a JSONException there is thrown from here.
     */
    public EventContent(String json) throws JSONException {
        super(json);
    }

    public EventContent(JSONObject jb) throws JSONException {
        super(jb);
    }
}
