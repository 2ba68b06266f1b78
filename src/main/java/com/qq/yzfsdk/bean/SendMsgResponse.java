/*
 * Reply to a sent message with an error text, a content string and an int result.
 */
package com.qq.yzfsdk.bean;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgResponse extends JsonSerializable {
    /**
     * errMsg : session timeout
     * content : 4
     * result : 0
     */

    @JsonProp(value = "errMsg")
    public String errMsg;
    /**
     * A String, even though the sample holds a number such as 4.
     */
    @JsonProp(value = "content")
    public String content;
    /**
     * The sample pairs result 0 with errMsg session timeout.
     */
    @JsonProp(value = "result")
    public int result;

    /**
     * 子类必须使用public修饰符的无参构造函数，否则无法使用动态加载机制
     */
    public SendMsgResponse() {

    }

    /**
     * Passes the JSON text to JsonSerializable; a JSONException propagates.
     */
    public SendMsgResponse(String json) throws JSONException {
        super(json);
    }

    public SendMsgResponse(JSONObject jb) throws JSONException {
        super(jb);
    }
}
