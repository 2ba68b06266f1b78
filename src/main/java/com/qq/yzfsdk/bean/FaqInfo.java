/*
 * One FAQ entry: ids, title and answer text, two int flags and a nested list of SimilarFaqInfo.
 * BaseInfo uses this class for both faqs and hotfaqs.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonList;
import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * faq信息
 */
public class FaqInfo extends JsonSerializable {
    /**
     * id : 841574
     * group_id :
     * title : xxx_2
     * content : xx_ddd
     * notice : 1成功 2部分命中分词 3必备都命中 4只命中问题主体词 5只命中组词
     * hot : 是否是热点问题  0不是  1是
     * similar_faqs : [{"title":"聚宝盆就分成中文","id":"805213","group_id":"0"},{"title":"玩机技巧sks2","id":"805228","group_id":"223"},{"title":"玩机技巧sks2","id":"805252","group_id":"0"}]
     */

    @JsonProp(value = "id")
    public String id;
    /**
     * Kept as a string; the sample shows it empty.
     */
    @JsonProp(value = "group_id")
    public String group_id;
    @JsonProp(value = "title")
    public String title;
    @JsonProp(value = "content")
    public String content;
    /**
     * A new instance holds 0, which lies outside the listed codes 1 to 5.
     */
    @JsonProp(value = "notice")
    public int notice;
    /**
     * Only 0 or 1 per the note above; the int default is also 0, so an unset entry reads as not
     * hot.
     */
    @JsonProp(value = "hot")
    public int hot;
    @JsonProp(value = "similar_faqs")
    @JsonList("com.qq.yzfsdk.bean.SimilarFaqInfo")
    public List<SimilarFaqInfo> similar_faqs;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public FaqInfo() {

    }

    public FaqInfo(String json) throws JSONException {
        super(json);
    }

    public FaqInfo(JSONObject jb) throws JSONException {
        super(jb);
    }
}
