/*
 * Gathers FAQ data in one object: two lists of FaqInfo, a list of GroupInfo and a language string,
 * each field bound to a JSON key by @JsonProp.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonList;
import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base 信息
 */
public class BaseInfo extends JsonSerializable {
    /**
     * faqs : [{"id":"841573","group_id":"","title":"xx_1","content":"xx_qqq"},{"id":"841574","group_id":"","title":"xxx_2","content":"xx_ddd"}]
     * groups : [{"id":"34002","name":"ce_tag","desv":"ggg","img":"ggg"},{"id":"34003","name":"iiii","desv":"iii","img":"iiii"}]
     * hotfaqs : [{"id":"841572","group_id":"","title":"hhhhh","content":"oooo"}]
     * lang : zh-HK
     */

    @JsonProp(value = "faqs")
    @JsonList("com.qq.yzfsdk.bean.FaqInfo")
    public List<FaqInfo> faqs;
    @JsonProp(value = "groups")
    @JsonList("com.qq.yzfsdk.bean.GroupInfo")
    public List<GroupInfo> groups;
    /**
     * Uses the same FaqInfo element class as faqs, so a hot entry carries the same fields as an
     * ordinary one.
     */
    @JsonProp(value = "hotfaqs")
    @JsonList("com.qq.yzfsdk.bean.FaqInfo")
    public List<FaqInfo> hotfaqs;
    @JsonProp(value = "lang")
    public String lang;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public BaseInfo() {

    }

    /**
     * Hands the JSON text to JsonSerializable; a JSONException from it propagates to the caller.
     */
    public BaseInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Takes an already built JSONObject instead of text and hands it to JsonSerializable.
     */
    public BaseInfo(JSONObject jb) throws JSONException {
        super(jb);
    }

}
