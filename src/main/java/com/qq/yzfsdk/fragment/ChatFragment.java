/*
 * Runs the chat screen: it loads local and server history, keeps a WebSocket open for pushed
 * messages, and sends text and images through NetUtil. init builds the OkHttp client and starts a
 * background thread that merges history and then calls HandleWs. It also starts a timer that moves
 * queued pushed messages onto the UI thread in batches. WebSocket callbacks parse each message
 * into msgCacheList, and failures or closes go through HandleReconnect, which calls HandleWs
 * again. A non-null mWsClient marks the initialised state; dispose, run on hide or destroy, nulls
 * it, cancels the timer and closes the socket. On InvalidTokenException, sends and history refresh
 * YzfCore.channelInfo by logging in again with YzfCore.cfg, and a send that fails is added to the
 * list marked as failed.
 */
package com.qq.yzfsdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.yzfsdk.Compress;
import com.qq.yzfsdk.Config;
import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.FileUtil;
import com.qq.yzfsdk.InvalidTokenException;
import com.qq.yzfsdk.LangConfig;
import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.MsgUtil;
import com.qq.yzfsdk.NetUtil;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.YzfCore;
import com.qq.yzfsdk.bean.ChannelInfo;
import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.bean.PicResponse;
import com.qq.yzfsdk.listener.AiClickListener;
import com.qq.yzfsdk.listener.ChatViewScrollListener;
import com.qq.yzfsdk.preview.ImageViewer;
import com.qq.yzfsdk.widget.ChatRecyclerView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

public class ChatFragment extends BaseFragment {

    public static final String TAG = "ChatFragment";
    private MainActivity parentActivity;

    private EditText msgContent;
    private ChatRecyclerView chatRecycler;


    /**
     * Holds the last text read from the input box; HandleSendMsg resets it to empty.
     */
    private String inputContent="";

    /**
     * Upper bound on messages the timer moves from msgCacheList to the recycler in one tick.
     */
    public final static int MAX_QUENE_GET_COUNT=10;
    /**
     * Bounded to 50 entries: when it is full, offer in onMessage returns false and that message is
     * not queued.
     */
    private ArrayBlockingQueue<Message> msgCacheList=new ArrayBlockingQueue<Message>(50);
    private Timer cacheTimer;
    //websocket 相关参数
    private static WebSocket mWebSocket;
    /**
     * Null both before init and after dispose; init and HandleWs test it to decide whether to act.
     */
    private OkHttpClient mWsClient;
    private MsgUtil msgUtil;
    /**
     * Reset to 0 in onOpen and in init; HandleReconnect stops retrying once it exceeds
     * mWsMaxRecounect.
     */
    private int mWsReconnectSize; //服务器重联次数计数
    private int mWsMaxRecounect;
    /**
     * Read in onOpen, which reloads history only when the value is "reconnect".
     */
    private String mWsAction; //init 初始化  reconnect 断线重连
    /**
     * True from the start of a connection attempt until onFailure or onClose, so overlapping
     * HandleWs calls do nothing.
     */
    private boolean wsConnecting;

    /**
     * 释放WebSocket
     * 1. 关闭连接
     * 2. 断开连接
     * */
    private void dispose() {
        if (mWebSocket != null) {
            try {
                // Closing writes a close frame with code 1000 (normal closure), so it runs on its
                // own thread instead of the lifecycle callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mWebSocket.close(1000, "close");
                        }
                        catch (Throwable ex)
                        {
                            ExceptionUtil.print(ex);
                        }

                        // Cleared even when close threw, so a later onOpen is the only thing that
                        // sets a socket again.
                        mWebSocket = null;
                    }
                }).start();

            } catch (Throwable ex) {
                ExceptionUtil.print(ex);

            }
        }

        // 释放聊天记录回收器
        chatRecycler.dispose();

        // Nulling the client makes later HandleWs calls return early and lets the next init build
        // everything again.
        mWsClient = null;
        if (cacheTimer != null) {
            // The timer is cancelled before the queue is cleared, so messages not yet shown are
            // dropped.
            cacheTimer.cancel();
            msgCacheList.clear();
            cacheTimer = null;
        }
        parentActivity.gc();
    }

    /**
     * fragment重新显示 再开始
     */
    private void init() {
        //初始化系统 只初始化一次
        if(mWsClient!=null)
            return;
        //参数showMsgTime 决定聊天记录是否显示消息时间
        Boolean showMsgTime = false;
        // Message times are shown only when the channel reports msg_time_out_state equal to 1.
        ChannelInfo info=YzfCore.getChannelInfo();
        if(info!=null && info.msg_time_out_state==1)
        {
            showMsgTime=true;
        }
        //初始化聊天子类
        chatRecycler.init(showMsgTime);
        //初始化聊天记录存储类
        msgUtil=new MsgUtil();

        mWsClient = new OkHttpClient
                .Builder()
                .retryOnConnectionFailure(true) // 自动重连
                .connectTimeout(30, TimeUnit.SECONDS) // 设置连接超时为30秒
                .readTimeout(65,TimeUnit.SECONDS) //设置读取超时为65秒
                .build();
        // Set before the worker thread starts, so the first onOpen sees "init" and skips the extra
        // history load.
        mWsAction="init";
        mWsReconnectSize=0;
        // With a limit of 30, HandleReconnect allows attempts while the counter is 0 to 30, which
        // is 31 attempts in a row.
        mWsMaxRecounect=30;
        // Runs on one thread, so the history requests finish before HandleWs enqueues the socket
        // connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //合并历史对话
                HandleGetHistory(1);

                //初始化websocket服务
                HandleWs();
            }
        }).start();

        //初始化发送数据队列 采用定时器
        cacheTimer=new Timer();
        // First run after 2000 ms, then every 300 ms; each tick drains up to MAX_QUENE_GET_COUNT
        // messages.
        cacheTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                try {
                    if(msgCacheList==null || msgCacheList.size()==0)
                        return;

                    final ArrayList<Message> tmpList=new ArrayList<Message>();
                    // poll waits at most 10 ms per item and the loop stops at the first null; for
                    // example, 23 queued messages show up over three ticks as 10, 10 and 3.
                    for(int i=0;i<MAX_QUENE_GET_COUNT;i++) {
                        Message tmpMsg=null;
                        try {

                            tmpMsg = msgCacheList.poll(10, TimeUnit.MILLISECONDS);
                        }
                        catch (Throwable ex)
                        {
                            ExceptionUtil.print(ex);
                        }
                        if(tmpMsg==null)
                            break;
                        tmpList.add(tmpMsg);
                    }
                    if(tmpList.size()>0) {

                        // When the fragment is detached, getActivity is null and this batch is
                        // lost, because it has already been taken off the queue.
                        Activity tmpActive = getActivity();
                        if (tmpActive != null) {
                            tmpActive.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (chatRecycler != null)
                                        chatRecycler.addMessages(tmpList);
                                }
                            });
                        }
                    }
                }
                catch (Throwable ex)
                {
                    ExceptionUtil.print(ex);
                }
            }
        }, 2000,300);
    }

    /**
     * 根据data数据渲染 js部署的语言包数据
     * */
    private void renderLocalLang(Button sendButton, EditText input) {
        HashMap<String,String> tmp=LangConfig.getLangWords();
        if(tmp!=null)
        {
            sendButton.setText(tmp.get("chatSend"));
            input.setHint(tmp.get("chatInputPlaceholder"));
        }
    }

    /**
     * 更新历史记录
     * 使用独立线程调用
     */
    public void HandleGetHistory(int trycount)
    {

        // trycount limits recursion after token refreshes: a call with 1 can log in again, recurse
        // with 0, log in again and recurse with -1, which returns here.
        if(trycount<0)
            return; //防止无限重试
        
        try {

            final ChannelInfo mInfo = YzfCore.getChannelInfo();

            // A null directory means there is no usable storage, so neither local nor server
            // history is loaded.
            final String pathName= getFileDirPath(mInfo.userid,"chathistory");

            if(pathName==null)
            {
                return;
            }

            // 先加载本地聊天记录
            msgUtil.setBasePath(pathName);
            // The highest locally stored seq is passed to NetUtil.getHistory together with the
            // user id and token.
            String localMaxSeq=msgUtil.getLocalMaxSeq(mInfo.userid);

            final List<Message> pmsg=msgUtil.getMsg(mInfo.userid);

            // Local messages are posted to the list before the network request, so stored history
            // shows without waiting for the server.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatRecycler.addMessages(pmsg);
                }
            });

            //最新消息列表
            final List msgList= NetUtil.getHistory(mInfo.userid, localMaxSeq, mInfo.token);
            try {
                // saveMsgs returns a max seq, which is reported only when it is non-empty; a
                // failed save is logged, and the server messages are still shown below.
                String maxseq = msgUtil.saveMsgs(mInfo.userid, msgList);

                if (maxseq!=null && !maxseq.isEmpty()) {
                    HandleReportLastSeq(maxseq);
                }
            }
            catch (Throwable ex)
            {
                ExceptionUtil.print(ex);
            }
            // 把消息添加加载到回收器中
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatRecycler.addMessages(msgList);
                }
            });
        }
        catch (InvalidTokenException ex)
        {
            //token失效,重新登录
            try {

                //重新登录
                YzfCore.channelInfo = NetUtil.login(YzfCore.cfg.sign, YzfCore.cfg.data, YzfCore.cfg.userid, "", YzfCore.cfg.c1, YzfCore.cfg.c2, YzfCore.cfg.c3, YzfCore.cfg.c4, YzfCore.cfg.c5);
                // Retries the whole load, including the local part, with one fewer try left.
                HandleGetHistory(trycount-1);
            }
            catch (Exception ex2)
            {
                // A failed re-login is logged; no retry happens in that case.
                ExceptionUtil.print(ex2);
            }
        }
        catch (Throwable ex)
        {
            ExceptionUtil.print(ex);
        }
    }

    /**
     * 提交上报最大的seq
     * @param maxseq
     */
    public void HandleReportLastSeq(final String maxseq) {


        // Runs on its own thread because it makes a network call; nothing waits for it or checks
        // its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (YzfCore.getChannelInfo() != null)
                {
                    NetUtil.reportLastSeq(YzfCore.channelInfo.userid, YzfCore.channelInfo.token, maxseq);
                }
            }
        }).start();
    }

    /**
     * 弹出图片选择框
     * @param view
     */
    public void HandleSendImage(View view) {
        //弹出图片选择框
        try {
            // The picked image comes back through onActivityResult; request code 0 is passed here
            // and is not checked there.
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, 0);
        }
        catch (Throwable ex)
        {
            ExceptionUtil.print(ex);
        }

    }



    /**
     * 发送文字按钮 入口方法
     */
    public void HandleSendMsg(final String content) {


        // Empty text is ignored, so pressing send with an empty box does nothing.
        if (content.length() == 0)
            return;



        //输入框 清空
        inputContent="";
        // The box is cleared before the network result is known; on failure the text reappears
        // only as a failed message in the list.
        msgContent.setText("");


        new Thread() {
            @Override
            public void run() {
                try {

                    final ChannelInfo info = YzfCore.getChannelInfo();

                    NetUtil.sendMsg(info.userid, info.app_sign, info.token, content);


                    // A successful send returns here, so the failed-message block below runs only
                    // after an exception.
                    return;
                }
                catch (InvalidTokenException ex)
                {
                    //重新登录
                    try {

                        //重新登录
                        YzfCore.channelInfo = NetUtil.login(YzfCore.cfg.sign, YzfCore.cfg.data, YzfCore.cfg.userid, "", YzfCore.cfg.c1, YzfCore.cfg.c2, YzfCore.cfg.c3, YzfCore.cfg.c4, YzfCore.cfg.c5);

                    }
                    catch (Throwable ex2)
                    {
                        ExceptionUtil.print(ex2);
                    }
                }
                catch (Throwable ex)
                {
                    ExceptionUtil.print(ex);
                }
                // Reached after any exception, including one followed by a successful re-login;
                // the message is not sent again but shown as failed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        //发送失败 打印到屏幕
                        final long nowtime=System.currentTimeMillis();
                        final Message tmp = new Message();
                        // The id comes from the millisecond time and MsgTime is in seconds; for
                        // example, 123456789 ms gives MsgId "123456789" and MsgTime 123456.
                        tmp.MsgId=Long.toString(nowtime);
                        tmp.MsgTime=(int)(nowtime/1000);
                        tmp.GroupId="";
                        tmp.FromType="user";
                        tmp.MsgType="text";
                        tmp.From="";
                        tmp.To="AGENT";
                        tmp.Content=content;
                        tmp.setFailed(true);

                        chatRecycler.addMessage(tmp);
                    }
                });

            }
        }.start();

    }

    /**
     * 长连接处理 推送消息
     * 数据重连采用run的方式来进行处理！
     */
    public synchronized void HandleWs() {

        // synchronized together with wsConnecting keeps only one connection attempt at a time. The
        // flag is cleared in onFailure or onClose, or at once when there is no channel info, so a
        // successful open keeps further calls out. A null mWsClient means the fragment was
        // disposed, so no connection is made.
        if (mWsClient == null || wsConnecting)
            return;
        // Set before channel info is read, so a concurrent call that gets past synchronized still
        // returns at the check above.
        wsConnecting=true;
        //用户信息
        long nowtime = System.currentTimeMillis();

        final ChannelInfo info = YzfCore.getChannelInfo();
        if (info != null) {
            String url = Config.message_websocketUrl;
            // The query carries userid, from=webb, the current millisecond time, the token and
            // usertype=sdk.
            url += "?userid=" + info.userid + "&" + "from=webb" + "&time=" + Long.toString(nowtime) + "&token=" + info.token + "&usertype=sdk";

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns at once; the listener methods run later on OkHttp threads, not on
            // the UI thread.
            WebSocketCall.create(mWsClient, request).enqueue(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // A successful open resets the retry counter, so each outage gets the full
                    // reconnect budget again.
                    mWebSocket = webSocket;
                    mWsReconnectSize=0;


                    // After a reconnect, history is merged again on a new thread; on the first
                    // open, init has already loaded it.
                    if(mWsAction.equals("reconnect")) {
                        //获取历史聊天记录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //合并历史对话
                                HandleGetHistory(1);
                            }
                        }).start();
                    }
                }

                @Override
                public void onFailure(IOException e, Response response) {
                    ExceptionUtil.print(e);
                    // The flag must be cleared before HandleReconnect, or the HandleWs call inside
                    // it would return at once.
                    wsConnecting=false;
                    HandleReconnect();
                }

                @Override
                public void onMessage(ResponseBody payload) {
                    try {
                        String msg = payload.string();

                        Message msgInfo=null;
                        try {

                            // A payload that fails to parse is logged and dropped without being
                            // reported or queued.
                            msgInfo = new Message(msg);
                        }
                        catch (Throwable ex)
                        {
                            ExceptionUtil.print(ex);
                            msgInfo=null;
                        }
                        if(msgInfo!=null) {
                            // The message's MsgId is reported as the last seq before the message
                            // is queued; the timer shows it on a later tick.
                            HandleReportLastSeq(msgInfo.MsgId);
                            msgCacheList.offer(msgInfo);
                        }
                    }
                    catch (Throwable ex)
                    {
                        ExceptionUtil.print(ex);
                    }

                }

                @Override
                public void onPong(okio.Buffer payload) { //心跳包
                }

                @Override
                public void onClose(int code, String reason) {
                    // If this arrives after dispose, the HandleWs call inside HandleReconnect
                    // returns at once because mWsClient is null.
                    wsConnecting=false;
                    //重联
                    HandleReconnect();
                }
            });
        } else {
            // Nothing was started, so a later call may try again.
            wsConnecting=false;
        }
    }

    /**
     * 断线重连
     */
    private void HandleReconnect() {
        // Set even when the retry budget is spent, so any later successful open reloads history.
        mWsAction="reconnect";

        if(mWsReconnectSize>mWsMaxRecounect)
            return;

        try
        {
            // Sleeps 2 seconds on the caller's thread, which is the WebSocket callback thread when
            // this comes from onFailure or onClose.
            Thread.sleep(2000);
            HandleWs();
            // HandleWs returns right after enqueueing, so the counter goes up per attempt, not per
            // failure.
            mWsReconnectSize++;
        }
        catch (Exception ex)
        {
            ExceptionUtil.print(ex);
        }
    }

    /**
     * 图片获取
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            final ChannelInfo info = YzfCore.getChannelInfo();

            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled picker gives a non-OK result, and nothing happens.
            if (resultCode == Activity.RESULT_OK && data != null) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Reads the file-system path of the picked image from the MediaStore DATA column
                // of the first row.
                Cursor cursor = this.getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // 选择完成保存的目录
                String pathName= getFileDirPath(String.format("%s_%s", info.authorizer_appid, info.userid),"pictures");
                if(pathName==null)
                    return;

                String pictype= Compress.getImageType(picturePath);

                // Only JPEG and PNG are sent; any other type is silently ignored.
                if((pictype.equals("image/jpeg") || pictype.equals("image/jpg") || pictype.equals("image/png"))){

                    // For example, "image/png" splits into "image" and "png", which gives a file
                    // named "img_" plus a yyyyMMdd_HHmmss stamp plus ".png".
                    String[] extFile = pictype.split("\\/");
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                    File savefile = new File(pathName, "img_" + df.format(new Date()) + "."+extFile[1]);

                    // A compressed copy is written into the pictures directory, and the path
                    // Compress returns is uploaded.
                    String compressPath= Compress.compressImage(picturePath,savefile.getAbsolutePath(),70);
                    imageUpLoad(compressPath,pictype);
                }
            }
        }
        catch (Throwable ex)
        {
            ExceptionUtil.print(ex);
        }
    }

    /**
     * 图片上传统一处理
     * @param picturePath
     * @param ext
     */
    public void imageUpLoad(final String picturePath, String ext) {
        //上传 压缩后的指定
        final ChannelInfo info = YzfCore.getChannelInfo();
        // Without channel info, nothing is uploaded.
        if (info == null) {
            return;
        }
        MultipartBody.Builder mRequestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Element 0 of the image config is sent as the mid form field, and element 1 is the upload
        // URL.
        String[] conf=Config.getImageConfig();
        String mid=conf[0];
        String url=conf[1];
        File file = new File(picturePath);
        final MediaType MEDIA_TYPE_IMAGE = MediaType.parse(ext);
        String useridstr=String.format("%s_%s", info.authorizer_appid, info.userid);
        mRequestBodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
        mRequestBodyBuilder.addFormDataPart("agentid", "");
        mRequestBodyBuilder.addFormDataPart("media_type", "image");
        mRequestBodyBuilder.addFormDataPart("userid", useridstr);
        mRequestBodyBuilder.addFormDataPart("mid", mid);
        long currenttime=System.currentTimeMillis();
        MultipartBody mRequestBody = mRequestBodyBuilder.build();

        //构建请求
        Request request = new Request.Builder()
                .url(url+"?_t="+Long.toString(currenttime))
                .post(mRequestBody)
                .build();

        Call call = NetUtil.getClient().newCall(request);
        // The callbacks run on an OkHttp thread, so UI updates below go through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ExceptionUtil.print(e);
                //上传失败删除文件
                FileUtil.deleteFile(picturePath);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ChannelInfo info = YzfCore.getChannelInfo();

                // The body is read once into a string and then parsed.
                String strResponse = response.body().string();

                final PicResponse resp;
                try {
                    // A response that cannot be parsed returns here, before the file deletion at
                    // the end.
                    resp = new PicResponse(strResponse);
                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                    return;
                }

                try {
                    // The image URL returned by the upload is URL-decoded as UTF-8 before it is
                    // sent as a picture message.
                    final String kfpicurl= URLDecoder.decode(resp.KfPicUrl,"utf-8");

                    try {

                        NetUtil.sendPicMsg(info.userid, info.app_sign, info.token, kfpicurl);
                    }
                    catch (InvalidTokenException ex)
                    {
                        //token失效,重新登录
                        try {

                            //重新登录
                            YzfCore.channelInfo = NetUtil.login(YzfCore.cfg.sign, YzfCore.cfg.data, YzfCore.cfg.userid, "", YzfCore.cfg.c1, YzfCore.cfg.c2, YzfCore.cfg.c3, YzfCore.cfg.c4, YzfCore.cfg.c5);

                        }
                        catch (Throwable ex2)
                        {
                            ExceptionUtil.print(ex2);
                        }

                        // After a token refresh, the picture is not sent again but shown as
                        // failed, like in the branch below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //发送失败 打印到屏幕
                                final long nowtime=System.currentTimeMillis();
                                final Message tmp = new Message();
                                tmp.MsgId=Long.toString(nowtime);
                                tmp.MsgTime=(int)(nowtime/1000);
                                tmp.GroupId="";
                                tmp.FromType="user";
                                tmp.MsgType="image";
                                tmp.From="";
                                tmp.To="AGENT";
                                tmp.KfPicUrl=kfpicurl;
                                tmp.setFailed(true);
                                chatRecycler.addMessage(tmp);
                            }
                        });
                    }
                    catch (Throwable ex)
                    {
                        ExceptionUtil.print(ex);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //发送失败 打印到屏幕
                                final long nowtime=System.currentTimeMillis();
                                final Message tmp = new Message();
                                tmp.MsgId=Long.toString(nowtime);
                                tmp.MsgTime=(int)(nowtime/1000);
                                tmp.GroupId="";
                                tmp.FromType="user";
                                tmp.MsgType="image";
                                tmp.From="";
                                tmp.To="AGENT";
                                tmp.KfPicUrl=kfpicurl;
                                tmp.setFailed(true);
                                chatRecycler.addMessage(tmp);
                            }
                        });
                    }


                } catch (Throwable e) {
                    ExceptionUtil.print(e);
                }
                //上传完成删除文件
                FileUtil.deleteFile(picturePath);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity must be a MainActivity; the cast throws for any other host.
        this.parentActivity=(MainActivity)getActivity();
        return inflater.inflate(R.layout.fragment_chat_land, container, false);//横屏的布局文件
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding releases the socket and timer; showing again calls init, which rebuilds them
        // because dispose nulled mWsClient.
        if(hidden){
            dispose();
        }
        else {
            init();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // All view wiring shares one try, so a missing view skips the remaining setup and is only
        // logged.
        try {
            super.onViewCreated(view, savedInstanceState);
            Button button = (Button) view.findViewById(R.id.send);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at click time; HandleSendMsg clears the box and ignores
                    // empty text.
                    inputContent = msgContent.getText().toString();
                    HandleSendMsg(inputContent);
                    //隐藏软件盘
                    if (getActivity() != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        }
                        catch (Throwable ex)
                        {
                            ExceptionUtil.print(ex);
                        }
                    }

                }
            });

            //绑定图片
            Button sendImage = (Button) view.findViewById(R.id.sendimage);
            sendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HandleSendImage(v);
                }
            });


            //绑定文本输入框
            msgContent = (EditText) view.findViewById(R.id.msgContent);
            msgContent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    inputContent = msgContent.getText().toString();
                    HandleSendMsg(inputContent);
                    // Returns false so the editor's default handling of the action still runs.
                    return false;
                }
            });

            //聊天记录回收器
            chatRecycler = (ChatRecyclerView) this.getView().findViewById(R.id.chatRecycler);

            //绑定点击事件
            chatRecycler.setAiClickListener(new AiClickListener() {
                @Override
                public void onClick(View view, String requestText) {
                    // A click from the recycler sends requestText as an ordinary user text
                    // message.
                    HandleSendMsg(requestText);
                }
            });

            chatRecycler.setScrollEndListener(new ChatViewScrollListener() {
                @Override
                public void onScrolEnd() {
                    parentActivity.gc();
                }
            });

            //根据data数据渲染js部署的语言包
            renderLocalLang(button, msgContent);


            //初始化图片预览
            ImageViewer.build(parentActivity);
        }
        catch (Throwable ex)
        {
            ExceptionUtil.print(ex);

        }
    }


    /**
     * fragment重新显示 再开始
     */
    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the fragment starts, so init relies on its own guard to set up
        // only once.
        init();
    }

    /**
     * The socket, the timer and the reconnect loop end with the fragment.
     */
    @Override
    public void onDestroy() {
        // When the fragment was already hidden, dispose has run once; its timer block is skipped
        // this time because cacheTimer is null.
        dispose();
        super.onDestroy();
    }
}
