/*
 * Holds an AI reply as public fields, each bound to a JSON key by @JsonProp, with JSON handling
 * inherited from JsonSerializable through the constructors.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonList;
import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI输出，用户行为诱导，分发问题
 */
public class AIMessage extends JsonSerializable {
    /**
     * ai_content : 用户行为引导内容
     * fuzzy_question_words : 意图猜测
     * select_list : 用户行为引导选择列表 [“xx_1”,"xx_2","xx_3"]
     *
     */

    @JsonProp(value = "ai_content")
    public String ai_content;
    @JsonProp(value = "fuzzy_question_words")
    public String fuzzy_question_words;
    @JsonProp(value = "select_list")
    @JsonList("java.lang.String")
    public List<String> select_list;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public AIMessage() {

    }

    /**
     * Passes the JSON text to JsonSerializable; any JSONException raised there reaches the caller.
     */
    public AIMessage(String json) throws JSONException {
        super(json);
    }

    public AIMessage(JSONObject jb) throws JSONException {
        super(jb);
    }
}
