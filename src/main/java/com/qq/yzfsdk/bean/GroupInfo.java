/*
 * A FAQ group with id, name, description and image strings, used as the element class of
 * BaseInfo.groups.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FaqInfo所属分组
 */
public class GroupInfo extends JsonSerializable {
    /**
     * id : 34002
     * name : ce_tag
     * desv : ggg
     * img : ggg
     */

    @JsonProp(value = "id")
    public String id;
    @JsonProp(value = "name")
    public String name;
    @JsonProp(value = "desv")
    public String desc;
    @JsonProp(value = "img")
    public String img;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public GroupInfo() {

    }

    /**
     * Passes JSON text to JsonSerializable; a JSONException propagates.
     */
    public GroupInfo(String json) throws JSONException {
        super(json);
    }

    public GroupInfo(JSONObject jb) throws JSONException {
        super(jb);
    }
}
