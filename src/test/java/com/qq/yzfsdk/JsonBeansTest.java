/*
 * Parses JSON text into the SDK's bean objects through their String constructors and checks field
 * mapping, nested objects, string lists and keys that are absent; the last test writes a Message
 * out and reads it back.
 */
package com.qq.yzfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.yzfsdk.bean.BaseInfo;
import com.qq.yzfsdk.bean.ChannelInfo;
import com.qq.yzfsdk.bean.LoginResponse;
import com.qq.yzfsdk.bean.Message;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonBeansTest {

    @Test
    public void loginAnswerFillsNestedChannelInfoAndStringList() throws Exception {
        // The nested "data" object becomes a ChannelInfo, and product_all_language becomes a list
        // of strings.
        LoginResponse response = new LoginResponse("{\"status\":0,\"err_info\":\"\",\"data\":{"
                + "\"app_sign\":\"s1\",\"authorizer_appid\":\"app1\",\"msg_time_out_state\":1,"
                + "\"product_basic_language\":\"en\",\"product_all_language\":[\"en\",\"zh_CN\"],"
                + "\"token\":\"t1\",\"userid\":\"u1\"}}");

        ChannelInfo info = response.data;
        assertEquals(0, response.status);
        assertEquals("app1", info.authorizer_appid);
        assertEquals(1, info.msg_time_out_state);
        assertEquals(Arrays.asList("en", "zh_CN"), info.product_all_language);
        assertEquals("t1", info.token);
        // A key absent from the JSON leaves its field null.
        assertNull(info.app_avatar_ai);
    }

    @Test
    public void faqDataFillsBeanLists() throws Exception {
        // Only hotfaqs and groups are given, so faqs stays unset.
        BaseInfo info = new BaseInfo("{\"hotfaqs\":[{\"id\":\"1\",\"title\":\"a\",\"notice\":1}],"
                + "\"groups\":[{\"id\":\"g\",\"name\":\"n\",\"desv\":\"d\",\"img\":\"i\"}]}");

        assertEquals(1, info.hotfaqs.get(0).notice);
        // The JSON key "desv" fills the field desc.
        assertEquals("d", info.groups.get(0).desc);
        assertNull(info.faqs);
    }

    @Test
    public void messageWrittenAndReadBackKeepsItsValues() throws Exception {
        Message msg = new Message();
        msg.MsgId = "100001";
        msg.MsgTime = 1700000000;
        msg.MsgType = "satisfaction";
        msg.FromType = "agent";
        msg.Content = new JSONObject("{\"sessionid\":\"s\",\"result\":\"\"}");

        // Round trip: toJSONString output is parsed again by the String constructor.
        Message back = new Message(msg.toJSONString());

        assertEquals("100001", back.MsgId);
        assertEquals(1700000000, back.MsgTime);
        assertEquals("agent", back.FromType);
        // An object Content is read back as a JSONObject, not as text.
        assertTrue(back.Content instanceof JSONObject);
        assertEquals("s", ((JSONObject) back.Content).getString("sessionid"));
        // KfPicUrl was never set and stays null after the round trip.
        assertNull(back.KfPicUrl);
    }
}
