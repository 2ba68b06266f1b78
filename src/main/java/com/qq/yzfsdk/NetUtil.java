/*
 * Wraps one shared OkHttp client and issues the SDK's blocking HTTP calls. Login posts app and
 * user details and yields the channel info. History and unread-status queries fetch messages for a
 * user, and text and image messages are posted to the send endpoint. FAQ pages, satisfaction
 * results, read positions and crash reports travel as plain GETs. Each request method builds its
 * Request from a Config base URL and runs it synchronously through the singleton's client, so the
 * call blocks its thread until a response or a timeout. getHistory and the two send methods turn
 * server code 1019 into InvalidTokenException, while the reporting calls only print failures and
 * return.
 */
package com.qq.yzfsdk;

import com.qq.yzfsdk.bean.AIMessage;
import com.qq.yzfsdk.bean.BaseInfo;
import com.qq.yzfsdk.bean.BaseResponse;
import com.qq.yzfsdk.bean.ChannelInfo;
import com.qq.yzfsdk.bean.EventContent;
import com.qq.yzfsdk.bean.FaqInfo;
import com.qq.yzfsdk.bean.GroupInfo;
import com.qq.yzfsdk.bean.HistoryResponse;
import com.qq.yzfsdk.bean.LoginResponse;
import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.bean.PicResponse;
import com.qq.yzfsdk.bean.SendMsgResponse;
import com.qq.yzfsdk.bean.SimilarFaqInfo;
import com.qq.yzfsdk.bean.StatisInfo;
import com.qq.yzfsdk.bean.UnReadStatusResponse;
import com.qq.yzfsdk.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {

    /**
     * Created while the class initializes; every static request method reads client through this
     * instance, so the timeouts set in the constructor apply to all of them.
     */
    private static final NetUtil ourInstance = new NetUtil();

    private NetUtil() {
        // ourInstance is still null while the static initializer runs this constructor, so the
        // first construction passes; any later one, for example through reflection, finds it set
        // and throws.
        if (ourInstance != null) {
            throw new RuntimeException("don't construct more!");
        }
        // Writes and reads time out after 2000 ms and connecting after 3000 ms, so a stalled
        // server makes the blocking calls below fail with an exception rather than wait without
        // limit at those stages.
        client =  new OkHttpClient().newBuilder()
                .writeTimeout(2000, TimeUnit.MILLISECONDS)
                .readTimeout(2000, TimeUnit.MILLISECONDS)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .build();

        //force proguard
        try {
            // Each bean is built once from an empty object or "{}"; a constructor that throws on
            // that input is printed and skips the rest of this block, but the singleton is still
            // created.
            new AIMessage(new JSONObject());
            new BaseInfo(new JSONObject());
            new BaseResponse("{}");
            new BaseResponse(new JSONObject());
            new ChannelInfo("{}");
            new ChannelInfo(new JSONObject());
            new EventContent("{}");
            new EventContent(new JSONObject());
            new FaqInfo("{}");
            new FaqInfo(new JSONObject());
            new GroupInfo("{}");
            new GroupInfo(new JSONObject());
            new HistoryResponse(new JSONObject());
            new LoginResponse(new JSONObject());
            new Message(new JSONObject());
            new PicResponse(new JSONObject());
            new SendMsgResponse(new JSONObject());
            new SimilarFaqInfo("{}");
            new SimilarFaqInfo(new JSONObject());
            new StatisInfo(new JSONObject());
            new UnReadStatusResponse(new JSONObject());
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
    }

    public static NetUtil getDefault() {
        return ourInstance;
    }

    /**
     * Public and assigned only in the constructor; getClient hands out this same instance.
     */
    public OkHttpClient client;

    /**
     * Returns true only when the response's Data holds unReadStatus equal to the string "1"; a
     * network error, a parse failure, a missing Data or key, or any other value gives false.
     */
    public static Boolean checkHasNewMessage(String userid, String token) {

        long curTime = System.currentTimeMillis();
        HttpUrl path_url = HttpUrl.parse(Config.message_baseUrl + "/sdkUnReadStatus");
        HttpUrl.Builder builder = path_url.newBuilder();
        builder.addQueryParameter("userid", userid);
        builder.addQueryParameter("token", token);
        // _t carries the current time in milliseconds, so the URL varies with the time of each
        // call.
        builder.addQueryParameter("_t", Long.toString(curTime));

        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        Response response = null;

        try {
            // execute blocks the calling thread until the response arrives or a timeout throws.
            response = mcall.execute();

            String responseContent = response.body().string();
            UnReadStatusResponse baseResult = new UnReadStatusResponse(responseContent);
            try {
                String sValue = baseResult.Data.getString("unReadStatus");
                if (sValue.equals("1")) {
                    return true;
                }
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            }

        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        } finally {
            // Closing in finally releases the response on the success path, the error path and the
            // early return true alike.
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    public static OkHttpClient getClient() {
        return ourInstance.client;
    }

    public static String getFaqContent(String customer_id, String channel_id, String faq_id) {
        // The static host comes from swapping /user_manage for /static in web_baseUrl, so a base
        // of X/user_manage gives
        // X/static/customer_faqs/{customer_id}/{channel_id}/faqs/{faq_id}_android.html; the ids
        // are concatenated without encoding.
        String url = Config.web_baseUrl.replace("/user_manage", "/static") + "/customer_faqs/" + customer_id + "/" + channel_id + "/faqs/" + faq_id + "_android.html";
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        try {
            Response response = mcall.execute();
            // Only a successful status yields the page body; any other status or an exception
            // returns null, so callers must handle null.
            if (response.isSuccessful()) {
                String responseContent = response.body().string();
                response.close();

                return responseContent;
            }
            response.close();
        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        }
        return null;
    }

    public static String getFaqJson(String customer_id, String channel_id, String json_name) {
        // Same static root as getFaqContent, but json_name is appended directly under the channel
        // folder, as X/static/customer_faqs/{customer_id}/{channel_id}/{json_name}.
        String url = Config.web_baseUrl.replace("/user_manage", "/static") + "/customer_faqs/" + customer_id + "/" + channel_id + "/" + json_name;
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        try {
            Response response = mcall.execute();
            if (response.isSuccessful()) {
                String responseContent = response.body().string();
                response.close();

                return responseContent;
            }
            response.close();
        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        }
        return null;
    }

    /**
     * Fetches messages up to maxSeq=lastSeq and returns them in the reverse of the server's order.
     * Network failures propagate to the caller, while a body that cannot be parsed yields an empty
     * list.
     */
    public static List<Message> getHistory(String userid, String lastSeq, String token) throws Exception {

        long curTime = System.currentTimeMillis();
        HttpUrl path_url = HttpUrl.parse(Config.message_baseUrl + "/sdkHistoryMsg");
        HttpUrl.Builder builder = path_url.newBuilder();
        builder.addQueryParameter("userid", userid);
        builder.addQueryParameter("token", token);
        builder.addQueryParameter("_t", Long.toString(curTime));
        builder.addQueryParameter("maxSeq", lastSeq);

        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        Response response = mcall.execute();
        String responseContent = response.body().string();

        HistoryResponse historyResponse = null;
        try {
            historyResponse = new HistoryResponse(responseContent);
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }

        List<Message> messageList = new ArrayList<>();
        if (historyResponse != null) {
            // 1019: token is no longer valid
            if (historyResponse.Code == 1019) {
                throw new InvalidTokenException();
            }
            JSONArray jstmpArr = null;
            // A missing Data leaves jstmpArr null and the list empty; when Data exists, org.json's
            // getJSONArray throws if msgs is absent, and that exception leaves this method.
            if (historyResponse.Data != null)
                jstmpArr = historyResponse.Data.getJSONArray("msgs");

            if (jstmpArr != null) {
                for (int i = 0; i < jstmpArr.length(); i++) {
                    Message m = null;
                    try {
                        // Each array element is reparsed from its string form; an element that
                        // fails is printed and skipped instead of failing the whole page.
                        m = new Message(jstmpArr.getString(i));
                    } catch (Throwable ex) {
                        ExceptionUtil.print(ex);
                    }
                    if (m != null) {
                        // Inserting at index 0 reverses the order: server items a, b, c come out
                        // as c, b, a.
                        messageList.add(0, m);
                    }
                }
            }
        }

        response.close();
        return messageList;
    }

    /**
     * Posts the app key, data, user credentials, five custom fields and the SDK language as one
     * JSON object. It returns the channel info only when status is 0 and data is present;
     * otherwise it throws an Exception whose message starts with the request time in milliseconds.
     */
    public static ChannelInfo login(String appkey, String data, String userid, String token, String c1, String c2, String c3, String c4, String c5) throws Exception {

        long curTime = System.currentTimeMillis();
        String path_url = Config.web_baseUrl + "/sdk_channel/get_sdkchannel_info_byappid" + "?_t=" + Long.toString(curTime);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> postBody = new HashMap<String, Object>();
        postBody.put("sign", appkey);
        postBody.put("data", data);

        postBody.put("userid", userid);
        postBody.put("token", token);

        postBody.put("from_custom_c1", c1);
        postBody.put("from_custom_c2", c2);
        postBody.put("from_custom_c3", c3);
        postBody.put("from_custom_c4", c4);
        postBody.put("from_custom_c5", c5);

        postBody.put("language", YzfCore.getSDKLanguage());

        Request request = new Request.Builder()
                .url(path_url)
                .post(RequestBody.create(JSON, JsonUtil.toJson(postBody)))
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        // A network failure or timeout propagates directly from execute.
        Response response = mcall.execute();

        String responseContent = response.body().string();
        LoginResponse loginResponse = null;
        ChannelInfo channelInfo = null;
        try {
            loginResponse = new LoginResponse(responseContent);
            // A parse failure, a missing data field or a nonzero status all leave channelInfo null
            // and end in the exception below.
            if (loginResponse != null && loginResponse.data != null && loginResponse.status == 0) {
                channelInfo = loginResponse.data;
            }
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }

        if (channelInfo == null) {
            throw new Exception(curTime + "-login error-login");
        }

        response.close();
        return channelInfo;
    }

    /**
     * Reports lastSeq for the user; the body is read and discarded and every failure is only
     * printed, so callers learn nothing of the outcome.
     */
    public static void reportLastSeq(String userid, String token, String lastSeq) {
        long curTime = System.currentTimeMillis();
        HttpUrl path_url = HttpUrl.parse(Config.message_baseUrl + "/sdkReportLastSeq");
        HttpUrl.Builder builder = path_url.newBuilder();
        builder.addQueryParameter("userid", userid);
        builder.addQueryParameter("token", token);

        builder.addQueryParameter("lastSeq", lastSeq);
        builder.addQueryParameter("_t", Long.toString(curTime));

        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);

        Response response = null;
        try {
            response = mcall.execute();
            response.body().string();
        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Sends a satisfaction result together with session, message, user, token and language, and
     * returns the parsed StatisInfo, or null when the request or the parsing fails.
     */
    public static StatisInfo reportSatisfy(String userid, String sessionid, String msgid, String result, String token) {
        long curTime = System.currentTimeMillis();
        // _t is part of the parsed base string, and the builder appends the remaining parameters
        // after it, encoding each value.
        HttpUrl path_url = HttpUrl.parse(Config.message_baseUrl + "/sdkSatisfy?" + "&_t=" + Long.toString(curTime));
        HttpUrl.Builder builder = path_url.newBuilder();
        builder.addQueryParameter("userid", userid);
        builder.addQueryParameter("sessionid", sessionid);
        builder.addQueryParameter("msgid", msgid);
        builder.addQueryParameter("result", result);
        builder.addQueryParameter("token", token);
        builder.addQueryParameter("language", YzfCore.getSDKLanguage());

        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);

        Response response = null;
        StatisInfo statisInfo = null;
        try {
            response = mcall.execute();
            String responseContent = response.body().string();
            try {
                statisInfo = new StatisInfo(responseContent);
            } catch (Throwable ex) {
                ExceptionUtil.print(ex);
            }
        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return statisInfo;
    }

    /**
     * Sends the crash text as parameter e through addEncodedQueryParameter, which takes it as
     * already encoded; reportLog supplies file content that writeLog stored URL-encoded, so it is
     * not encoded twice.
     */
    public static void reportUncatchException(String errorContent) {
        long curTime = System.currentTimeMillis();
        HttpUrl path_url = HttpUrl.parse(Config.web_baseUrl + "/sdk_channel/report_uncatch_exception?_t=" + Long.toString(curTime));
        HttpUrl.Builder builder = path_url.newBuilder();
        builder.addEncodedQueryParameter("e", errorContent);

        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);

        Response response = null;
        try {
            // The body is never read here; the response is only closed.
            response = mcall.execute();
        } catch (Exception ex) {
            ExceptionUtil.print(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Posts one text message from openid to the customer's logic endpoint. It returns normally
     * only when the result is 0, throws InvalidTokenException on 1019 and InvalidResponseException
     * on any other result or an unparsable body, and lets network errors pass through from
     * execute.
     */
    public static void sendMsg(String openid, String customCodeName, String key, String content) throws Exception {

        long curTime = System.currentTimeMillis();
        // customCodeName and key go into the URL unencoded, next to appname=Callback and _t.
        String path_url = Config.send_baseUrl + "/sdk_yzf_logic" + "/" + customCodeName + "?appname=Callback&k=" + key + "&_t=" + Long.toString(curTime);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> postBody = new HashMap<String, Object>();
        // CreateTime is in whole seconds while MsgID keeps the full millisecond value: a time of
        // 12345 ms gives CreateTime 12 and MsgID "12345".
        postBody.put("CreateTime", curTime / 1000);
        postBody.put("Event", "");
        postBody.put("FromType", "user");
        postBody.put("FromUserName", openid);
        postBody.put("MsgType", "text");
        postBody.put("Content", content);
        postBody.put("KfPicUrl", "");
        postBody.put("KfVideoUrl", "");
        postBody.put("KfVoiceUrl", "");
        postBody.put("MsgID", Long.toString(curTime));
        postBody.put("Language", YzfCore.getSDKLanguage());

        Request request = new Request.Builder()
                .url(path_url)
                .post(RequestBody.create(JSON, JsonUtil.toJson(postBody)))
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        Response response = mcall.execute();

        String responseContent = response.body().string();
        // The response is closed as soon as the body string is read, so the parsing below holds no
        // connection.
        response.close();

        SendMsgResponse sendMsgResponse = null;
        try {
            sendMsgResponse = new SendMsgResponse(responseContent);
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
        // 1019: token is no longer valid
        if (sendMsgResponse != null && sendMsgResponse.result == 1019) {
            throw new InvalidTokenException();
        }
        // The throw inside this try is caught by its own catch, printed and replaced by a new
        // InvalidResponseException, so the caller gets that type in either case.
        try {
            if (sendMsgResponse == null || sendMsgResponse.result != 0) {
                throw new InvalidResponseException();
            }
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
            throw new InvalidResponseException();
        }
    }

    /**
     * Same URL, request flow and result rules as sendMsg, but MsgType is image, Content is empty
     * and picUrl goes in KfPicUrl.
     */
    public static void sendPicMsg(String openid, String customCodeName, String key, String picUrl) throws Exception {

        long curTime = System.currentTimeMillis();
        String path_url = Config.send_baseUrl + "/sdk_yzf_logic" + "/" + customCodeName + "?appname=Callback&k=" + key + "&_t=" + Long.toString(curTime);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> postBody = new HashMap<String, Object>();
        postBody.put("CreateTime", curTime / 1000);
        postBody.put("Event", "");
        postBody.put("FromType", "user");
        postBody.put("FromUserName", openid);
        postBody.put("MsgType", "image");
        postBody.put("Content", "");
        postBody.put("KfPicUrl", picUrl);
        postBody.put("KfVideoUrl", "");
        postBody.put("KfVoiceUrl", "");
        postBody.put("MsgID", Long.toString(curTime));
        postBody.put("Language", YzfCore.getSDKLanguage());

        Request request = new Request.Builder()
                .url(path_url)
                .post(RequestBody.create(JSON, JsonUtil.toJson(postBody)))
                .build();

        OkHttpClient client = ourInstance.client;
        Call mcall = client.newCall(request);
        Response response = mcall.execute();

        String responseContent = response.body().string();
        response.close();

        SendMsgResponse sendMsgResponse = null;
        try {
            sendMsgResponse = new SendMsgResponse(responseContent);
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
        // 1019: token is no longer valid
        if (sendMsgResponse != null && sendMsgResponse.result == 1019) {
            throw new InvalidTokenException();
        }
        // A null or nonzero result ends in InvalidResponseException from the catch below.
        try {
            if (sendMsgResponse == null || sendMsgResponse.result != 0) {
                throw new InvalidResponseException();
            }
        } catch (Throwable ex) {
            throw new InvalidResponseException();
        }

    }
}
