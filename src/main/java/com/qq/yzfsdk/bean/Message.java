/*
 * Chat message bean whose JSON-bound fields cover id, sender, receiver, time, type, content and
 * media links. Two more fields are not bound to any key: imageData for a loaded Drawable and a
 * failed flag. Unlike the other beans, it has getters and setters for most fields, while Content
 * has only a getter.
 */
package com.qq.yzfsdk.bean;

import android.graphics.drawable.Drawable;

import com.qq.yzfsdk.json.JsonProp;
import com.qq.yzfsdk.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends JsonSerializable {
    /**
     * MsgId : 854838353
     * From :
     * FromType : Customer
     * To : YZF
     * MsgTime : 1519657621
     * MsgType : KF_SHOW_LABEL
     * Content : title | image
     */

    @JsonProp(value = "MsgId")
    public String MsgId;
    @JsonProp(value = "From")
    public String From;
    @JsonProp(value = "FromType")
    public String FromType;
    @JsonProp(value = "To")
    public String To;
    /**
     * Held as an int, which fits values up to 2147483647, such as the sample 1519657621.
     */
    @JsonProp(value = "MsgTime")
    public int MsgTime;
    @JsonProp(value = "MsgType")
    public String MsgType;
    /**
     * Declared as Object, so readers must check its runtime type before use; getContent returns it
     * unchanged.
     */
    @JsonProp(value = "Content")
    public Object Content;
    /**
     * Uses the same KfPicUrl key as PicResponse.
     */
    @JsonProp(value = "KfPicUrl")
    public String KfPicUrl;
    @JsonProp(value = "KfVoiceUrl")
    public String KfVoiceUrl;
    @JsonProp(value = "KfVideoUrl")
    public String KfVideoUrl;
    @JsonProp(value = "Event")
    public String Event;
    @JsonProp(value = "GroupId")
    public String GroupId;
    @JsonProp(value = "MediaId")
    public String MediaId;

    /**
     * Returns the Drawable stored by setImageData, or null if none has been set.
     */
    public Drawable getImageData() {
        return imageData;
    }

    public void setImageData(Drawable imageData) {
        this.imageData = imageData;
    }

    public Drawable imageData;
    /**
     * Boxed Boolean starting at false, so getFailed returns false rather than null on a new
     * message.
     */
    public Boolean failed = false;

    /**
     * Builds an empty message whose bound fields hold their defaults and whose failed flag is
     * false.
     */
    public Message() {

    }

    /**
     * Passes JSON text to JsonSerializable; a JSONException propagates.
     */
    public Message(String json) throws JSONException {
        super(json);
    }

    public Message(JSONObject jb) throws JSONException {
        super(jb);
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String MsgId) {
        this.MsgId = MsgId;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String From) {
        this.From = From;
    }

    public String getFromType() {
        return FromType;
    }

    public void setFromType(String FromType) {
        this.FromType = FromType;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String To) {
        this.To = To;
    }

    public int getMsgTime() {
        return MsgTime;
    }

    public void setMsgTime(int MsgTime) {
        this.MsgTime = MsgTime;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String MsgType) {
        this.MsgType = MsgType;
    }

    /**
     * There is no setter, so Content changes only through the JSON constructors or direct field
     * access.
     */
    public Object getContent() {
        return Content;
    }

    public String getKfPicUrl() {
        return KfPicUrl;
    }

    public void setKfPicUrl(String KfPicUrl) {
        this.KfPicUrl = KfPicUrl;
    }

    public String getKfVoiceUrl() {
        return KfVoiceUrl;
    }

    public void setKfVoiceUrl(String KfVoiceUrl) {
        this.KfVoiceUrl = KfVoiceUrl;
    }

    public String getKfVideoUrl() {
        return KfVideoUrl;
    }

    public void setKfVideoUrl(String KfVideoUrl) {
        this.KfVideoUrl = KfVideoUrl;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String Event) {
        this.Event = Event;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getMediaId() {
        return MediaId;
    }

    public void setMediaId(String MediaId) {
        this.MediaId = MediaId;
    }

    public Boolean getFailed() {
        return failed;
    }

    /**
     * Accepts null, after which getFailed also returns null.
     */
    public void setFailed(Boolean failed) {
        this.failed = failed;
    }
}
