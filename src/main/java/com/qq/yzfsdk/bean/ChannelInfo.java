/*
 * Describes a channel and its user: avatars, signature, account id, languages, token and user id,
 * each a public field bound to a JSON key. LoginResponse carries one of these in its data field.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonList;
import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道信息
 */
public class ChannelInfo extends JsonSerializable {

    /**
     * app_avatar_ai : 渠道智能客服头像信息，用于前端聊天框显示
     * app_avatar_man : 渠道人工客服头像信息，用于前端聊天框显示
     * app_sign : 渠道签名
     * authorizer_appid : 公众号ID
     * product_all_language : 渠道包含的所有语言
     * product_basic_language : 渠道基本语言
     * token : 到此用户在有效期内的校验Token
     * userid : 用户ID
     */

    @JsonProp(value = "app_avatar_ai")
    public String app_avatar_ai;
    @JsonProp(value = "app_avatar_man")
    public String app_avatar_man;
    @JsonProp(value = "app_sign")
    public String app_sign;
    @JsonProp(value = "authorizer_appid")
    public String authorizer_appid;
    /**
     * Not listed in the notes above; the LoginResponse sample gives it as the number 2, so it is
     * an int.
     */
    @JsonProp(value = "msg_time_out_state")
    public int msg_time_out_state;
    @JsonProp(value = "product_all_language")
    @JsonList("java.lang.String")
    public List<String> product_all_language;
    @JsonProp(value = "product_basic_language")
    public String product_basic_language;
    @JsonProp(value = "token")
    public String token;
    @JsonProp(value = "userid")
    public String userid;


    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public ChannelInfo() {

    }

    /**
     * Passes JSON text to JsonSerializable; any JSONException is thrown from here.
     */
    public ChannelInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Same as the text form, but starts from a JSONObject.
     */
    public ChannelInfo(JSONObject jb) throws JSONException {
        super(jb);
    }
}
