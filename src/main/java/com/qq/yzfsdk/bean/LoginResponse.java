/*
 * Login reply holding a status int, an error text and a nested ChannelInfo under data, all bound
 * through @JsonProp.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends JsonSerializable {
    /**
     * data : {"app_avatar_ai":"头像地址","app_avatar_man":"头像地址","app_sign":"", "authorizer_appid":"授权公众号id","msg_time_out_state":2,"product_all_language":["en","zh-CN"],"product_basic_language":"zh-CN","token":"token信息","userid":"用户id"}
     * err_info : 用户不存在
     * status : 1成功，0失败
     */

    @JsonProp(value = "data")
    public ChannelInfo data;
    /**
     * Text such as the sample user-not-found message, meant to go with a failed status.
     */
    @JsonProp(value = "err_info")
    public String err_info;
    /**
     * 1 means success and 0 failure; 0 is also what a new instance holds before any value is set.
     */
    @JsonProp(value = "status")
    public int status;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public LoginResponse() {

    }

    /**
     * Passes the JSON text to JsonSerializable; a JSONException reaches the caller.
     */
    public LoginResponse(String json) throws JSONException {
        super(json);
    }

    public LoginResponse(JSONObject jb) throws JSONException {
        super(jb);
    }
}
