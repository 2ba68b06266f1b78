/*
 * Short FAQ reference with title, id and group_id strings, used as the element class of
 * FaqInfo.similar_faqs.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前faq相似标准问
 */
public class SimilarFaqInfo extends JsonSerializable {
    /**
     * title : 聚宝盆就分成中文
     * id : 805213
     * group_id : 0
     */

    @JsonProp(value = "title")
    public String title;
    @JsonProp(value = "id")
    public String id;
    /**
     * Stored as a string, so the sample group 0 is the text "0" and not a number.
     */
    @JsonProp(value = "group_id")
    public String group_id;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public SimilarFaqInfo() {

    }

    public SimilarFaqInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Starts from a JSONObject, such as one element of a similar_faqs array.
     */
    public SimilarFaqInfo(JSONObject jb) throws JSONException {
        super(jb);
    }
}
