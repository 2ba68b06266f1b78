/*
 * Upload result holding an int code, a picture URL and an int result, bound to JSON keys by
 * @JsonProp.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片，语音，视频 上传信息
 */
public class PicResponse extends JsonSerializable {

    /**
     * code : 状态信息
     * KfPicUrl : 图片
     * result : 1成功，0失败
     */

    @JsonProp(value = "code")
    public int code;
    /**
     * URL returned for the upload, under the same key that Message uses.
     */
    @JsonProp(value = "KfPicUrl")
    public String KfPicUrl;
    /**
     * 0 is both the failure value and the default before a value is set.
     */
    @JsonProp(value = "result")
    public int result;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public PicResponse() {

    }

    /**
     * Passes JSON text to JsonSerializable; a JSONException reaches the caller.
     */
    public PicResponse(String json) throws JSONException {
        super(json);
    }

    public PicResponse(JSONObject jb) throws JSONException {
        super(jb);
    }

}
