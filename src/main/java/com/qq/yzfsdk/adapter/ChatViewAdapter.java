/*
 * Displays a chat transcript in a RecyclerView. getItemViewType sorts each Message by message type
 * and sender into a view-type code, createLayoutView inflates the matching holder, and
 * onBindViewHolder calls that holder's render. Each render first runs the base render for avatar
 * and time stamp, then fills its own content. Failed outgoing texts and images offer a resend, and
 * the satisfaction row reports a star rating; both send on a worker thread and then update the
 * list or row on the UI thread. The row width follows ChatConfig.chatWindowWidth when it is
 * positive.
 */
package com.qq.yzfsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.ChatConfig;
import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.KfAvatarCache;
import com.qq.yzfsdk.LangConfig;
import com.qq.yzfsdk.NetUtil;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.TimeUtil;
import com.qq.yzfsdk.YzfCore;
import com.qq.yzfsdk.bean.AIMessage;
import com.qq.yzfsdk.bean.ChannelInfo;
import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.listener.AiClickListener;
import com.qq.yzfsdk.widget.ChatImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatViewAdapter extends RecyclerView.Adapter<ChatViewAdapter.BaseChatView> {
    /**
     * View-type codes returned by getItemViewType and consumed by createLayoutView; any code that
     * is not matched there falls back to the agent layout.
     */
    private static final int MSG_AGENT = 1;  //状态 ： 已接入人工, 转人工接待中, 会话已结束，进入AI
    private static final int MSG_TEXT_LEFT = 2;
    private static final int MSG_IMAGE_LEFT = 3;
    private static final int MSG_AI = 4;
    private static final int MSG_STATIS = 5;
    /**
     * The right-hand codes 22 and 33 differ from the left-hand text and image codes, so the user's
     * own messages and the other side's messages get different layouts.
     */
    private static final int MSG_TEXT_RIGHT = 22;
    private static final int MSG_IMAGE_RIGHT =33;

    /**
     * The caller's list is kept by reference, not copied, so the caller's additions and this
     * adapter's removals in delMessage change the same list.
     */
    ArrayList<Message> msgList;
    Context context;
    /**
     * Read on every render to show or hide the time stamp, so it is unboxed at that point.
     */
    Boolean showMsgTime;
    /**
     * May stay null; the AI choice rows check it at click time.
     */
    private AiClickListener listener;

    public ChatViewAdapter(ArrayList<Message> msgList, Context context, Boolean showMsgTime) {
        this.msgList = msgList;
        this.context = context;
        this.showMsgTime = showMsgTime;
    }

    /**
     * Any code other than the six content codes, including MSG_AGENT, gets the agent status
     * layout.
     */
    private BaseChatView createLayoutView(ViewGroup parent, int viewType) {
        BaseChatView ret = null;
        if (viewType == MSG_TEXT_LEFT) {
            ret = new ChatLeftTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_left_layout, parent, false));

        } else if(viewType==MSG_TEXT_RIGHT) {
            ret = new ChatRightTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_right_layout, parent, false));

        } else if (viewType == MSG_IMAGE_LEFT) {
            ret = new ChatLeftImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_image_left_layout, parent, false));
        } else if(viewType==MSG_IMAGE_RIGHT) {
            ret = new ChatRightImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_image_right_layout, parent, false));

        } else if(viewType==MSG_AI){
            ret = new ChatAIViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_ai_layout, parent, false));

        } else if(viewType==MSG_STATIS){
            ret = new ChatStatisViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_statis_layout, parent, false));

        } else {
            ret = new ChatAgentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_agent_layout, parent, false));

        }
        // Inflating with the parent and attachToRoot false gives the item view layout params from
        // the parent, so they exist to be changed here.
        ViewGroup.LayoutParams layoutParams=ret.itemView.getLayoutParams();
        // When the configured width is zero or negative, the width from the layout file is kept.
        if(ChatConfig.chatWindowWidth>0) {
            layoutParams.width = ChatConfig.chatWindowWidth;
        }
        return ret;
    }

    /**
     * Removes the first entry whose MsgId matches msg's MsgId by == and returns its former index.
     * It returns -1 when msg is null or nothing matches. The caller must notify the adapter
     * itself, as the resend handlers do.
     */
    public int delMessage(Message msg){
        int ret=-1;
        if(msg!=null){
            for(int i=0;i<msgList.size();i+=1){
                if(msg.MsgId==msgList.get(i).MsgId){
                    msgList.remove(i);
                    ret=i;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int ret = MSG_AGENT;//默认的是agent，例如：已接入人工，暂时无人接待
        if (msgList != null) {
            Message msg = msgList.get(position);
            if (msg != null) {
                String msgtype = msg.getMsgType();
                // Any sender other than "user", null included, is drawn on the left; for example
                // "user" text gives 22 and "AI" text gives 2.
                Boolean bLeft = !"user".equals(msg.FromType);
                // Only "text", "image", "h5text" and "satisfaction" get their own layouts.
                // "EnterAI", "transfer", "agent", "finish" and any unknown type keep the MSG_AGENT
                // default. A null message type throws here, because switching on a null String
                // raises NullPointerException.
                switch(msgtype){
                    case "text":
                        ret = (bLeft) ? MSG_TEXT_LEFT : MSG_TEXT_RIGHT;
                        break;
                    case "image":
                        ret = (bLeft) ? MSG_IMAGE_LEFT : MSG_IMAGE_RIGHT;
                        break;
                    case "h5text":
                        ret = MSG_AI;
                        break;
                    case "satisfaction":
                        ret = MSG_STATIS;
                        break;
                }
            }
        }
        return ret;
    }
    /**
     * The listener is read when a choice row is clicked, so setting a new one also affects rows
     * already shown.
     */
    public void setAiClickListener(AiClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(BaseChatView view, int position) {
        if (msgList != null) {
            Message msg = msgList.get(position);
            if (msg != null) {
                view.render(msg);
            }
        }
    }

    @Override
    public BaseChatView onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLayoutView(parent, viewType);
    }

    /**
     * Holds the avatar and time views that every layout may contain; render checks only the avatar
     * for null.
     */
    class BaseChatView extends RecyclerView.ViewHolder {
        ImageView ivAvatr;
        TextView tvSessionTime;

        public BaseChatView(final View sourceContainer) {
            super(sourceContainer);
            ivAvatr = sourceContainer.findViewById(R.id.ivAvatar);
            tvSessionTime = sourceContainer.findViewById(R.id.tvSessionTime);
            // Applies the configured width again after each layout change, so a width set after
            // this holder was created still reaches it; the params are only written when they
            // differ.
            sourceContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                    ViewGroup.LayoutParams layoutParams = sourceContainer.getLayoutParams();
                    if(layoutParams!=null){
                        if(ChatConfig.chatWindowWidth>0){
                            if(layoutParams.width!=ChatConfig.chatWindowWidth) {
                                layoutParams.width = ChatConfig.chatWindowWidth;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Senders "AI" and "ai" get the AI avatar and all other non-user senders get the human
         * avatar. User messages and status messages get no avatar call.
         */
        public void render(Message msg) {
            String fromtype=msg.getFromType();
            Boolean b_kf=!"user".equals(fromtype);
            Boolean b_ai=false;
            if("AI".equals(fromtype)||"ai".equals(fromtype)){
                b_ai=true;
            }
            //如果是text、image消息
            String msgtype = msg.getMsgType();
            // For example, an "agent" status from the other side gives false, so no avatar is
            // loaded for it.
            Boolean b_img = b_kf && ("text".equals(msgtype) || "image".equals(msgtype)||"h5text".equals(msgtype)||"satisfaction".equals(msgtype));//需要头像的
            //判断是否需要头像
            if (b_img && ivAvatr != null) {
                ChannelInfo chInfo = YzfCore.getChannelInfo();
                if (chInfo != null) {
                    String app_avatar = b_ai ? chInfo.app_avatar_ai : chInfo.app_avatar_man;
                    // The avatar view is passed to the KfAvatarCache instance obtained for this
                    // avatar value.
                    KfAvatarCache.getInstance(context, app_avatar).addView(ivAvatr);
                }
            }
            // Status types pass true as the second argument of TimeUtil.format and content types
            // pass false, so the two kinds can format the time differently.
            Boolean b_notimg = "agent".equals(msgtype) || "transfer".equals(msgtype) || "finish".equals(msgtype)||"EnterAI".equals(msgtype);//不需要图片的
            String strTime = TimeUtil.format(msg.getMsgTime(), b_notimg);
            // Visibility is set on every bind because holders are reused for other messages.
            tvSessionTime.setVisibility(showMsgTime ? View.VISIBLE : View.GONE);
            tvSessionTime.setText(strTime);
            Log.i("BaseChatViewRender","self.width:"+itemView.getWidth());
            Log.i("BaseChatViewRender","self.height:"+itemView.getHeight());
            Log.i("BaseChatViewRender","invalidate before");
            // A failure here is printed and not rethrown, so the subclass render that called super
            // still fills its content.
            try {
                itemView.invalidate();
            }catch(Throwable tt){
                ExceptionUtil.print(tt);
            }
            Log.i("BaseChatViewRender","invalidate end");
        }
    }

    /**
     * Shows text from the other side; the content is parsed as HTML, so markup in it is shown as
     * formatting.
     */
    class ChatLeftTextViewHolder extends BaseChatView {
        public TextView tvTextLeft;
        public ChatLeftTextViewHolder(View sourceContainer) {
            super(sourceContainer);
            tvTextLeft = sourceContainer.findViewById(R.id.tvTextLeft);

        }

        @Override
        public void render(Message msg) {
            super.render(msg);
            Spanned html_span;
            Object content=msg.getContent();
            // Null content becomes an empty string, so Html.fromHtml always gets a string.
            String strContent=content!=null?content.toString():"";
            html_span = Html.fromHtml(strContent);
            tvTextLeft.setText(html_span);
        }
    }

    /**
     * Shows the user's own text and, for a failed send, a resend button.
     */
    class ChatRightTextViewHolder extends BaseChatView {
        public TextView tvTextRight;
        public ImageView ivResend;

        public ChatRightTextViewHolder(View sourceContainer) {
            super(sourceContainer);
            tvTextRight = sourceContainer.findViewById(R.id.tvTextRight);
            ivResend = sourceContainer.findViewById(R.id.ivResend);
        }

        @Override
        public void render(final Message msg) {
            super.render(msg);
            Spanned html_span;
            String content_tmp="";
            Object content=msg.getContent();
            if(content!=null){
                content_tmp=content.toString();
            }
            html_span = Html.fromHtml(content_tmp);
            tvTextRight.setText(html_span);
            Boolean failed=msg.getFailed();
            // Both branches set the resend visibility, so a reused holder does not keep the button
            // from an earlier failed message.
            if(failed){
                ivResend.setVisibility(View.VISIBLE);
                // This copy is the text as bound now, and it is what the resend sends.
                final String content_tmp_=content_tmp;
                ivResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The send runs on a new thread so the click returns at once. The list
                        // change goes back to the main thread through runOnUiThread, which needs
                        // context to be an Activity.
                        new Thread(){
                            @Override
                            public void run(){
                                try{
                                    ChannelInfo channelInfo=YzfCore.getChannelInfo();
                                    NetUtil.sendMsg(channelInfo.userid,channelInfo.app_sign,channelInfo.token,content_tmp_);
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After a send that did not throw, the failed entry is
                                            // removed; -1 means it was already gone, so nothing is
                                            // notified.
                                            int pos=delMessage(msg);
                                            if(pos>=0){
                                                notifyItemRemoved(pos);
                                                ivResend.setVisibility(View.GONE);
                                                // The rows that moved up are rebound so their
                                                // positions stay current; for example, with 10 rows
                                                // and pos 3, the 9 rows left give a range of 3 to 8,
                                                // which is 6 rows.
                                                notifyItemRangeChanged(pos,getItemCount()-pos);

                                            }
                                        }
                                    });

                                }catch(Throwable tt){
                                    // Any failure, including a null channel info or a context that
                                    // is not an Activity, is only printed, and the entry stays
                                    // with its resend button.
                                    ExceptionUtil.print(tt);
                                }
                            }
                        }.start();
                    }
                });
            }else{
                ivResend.setVisibility(View.GONE);
            }
        }
    }

    class ChatLeftImageViewHolder extends BaseChatView {
        public ChatImageView ivImageLeft;

        public ChatLeftImageViewHolder(View sourceContainer) {
            super(sourceContainer);
            ivImageLeft=sourceContainer.findViewById(R.id.ivImageLeft);
            // Incoming images can be previewed and are aligned to the left.
            ivImageLeft.setNeedPreview(true);
            ivImageLeft.setAlign(ChatImageView.ALIGN_LEFT_TOP);
        }

        @Override
        public void render(Message msg) {
            super.render(msg);
            String kfpic_url=msg.getKfPicUrl();
            // With a null or empty URL, loadImage is not called for this bind.
            if(kfpic_url!=null&&!kfpic_url.isEmpty()){
                String kfpic_url_decoded;
                try{
                    // The one-argument decode uses the platform default charset and turns %XX
                    // escapes and '+' into characters, so "a%20b+c" becomes "a b c".
                    kfpic_url_decoded=URLDecoder.decode(kfpic_url);
                    ivImageLeft.loadImage(kfpic_url_decoded,true);
                }catch(Throwable tt){
                    ExceptionUtil.print(tt);
                }
            }
        }
    }

    /**
     * Shows an image the user sent and, for a failed send, a resend button.
     */
    class ChatRightImageViewHolder extends BaseChatView {
        public ChatImageView ivImageRight;
        public ImageView ivpicResend;

        public ChatRightImageViewHolder(View sourceContainer) {
            super(sourceContainer);
            ivImageRight=sourceContainer.findViewById(R.id.ivImageRight);
            ivImageRight.setNeedPreview(true);
            // Outgoing images are aligned to the right, incoming ones to the left.
            ivImageRight.setAlign(ChatImageView.ALIGN_RIGHT_TOP);
            ivpicResend = sourceContainer.findViewById(R.id.ivpicResend);
        }

        @Override
        public void render(final Message msg) {
            super.render(msg);
            String kfpic_url=msg.getKfPicUrl();
            if(kfpic_url!=null&&!kfpic_url.isEmpty()){
                try{
                    // The decoded URL replaces kfpic_url, so the resend below uses the decoded
                    // form; if decoding throws, the raw value stays.
                    kfpic_url=URLDecoder.decode(kfpic_url);
                    ivImageRight.loadImage(kfpic_url,true);
                }catch(Throwable tt){
                    ExceptionUtil.print(tt);
                }
            }
            Boolean failed=msg.getFailed();
            if(failed){
                ivpicResend.setVisibility(View.VISIBLE);
                // When the message had no URL, this copy is null or empty and is passed to
                // sendPicMsg as it is.
                final String picUrl=kfpic_url;
                ivpicResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(){
                            @Override
                            public void run(){
                                try{
                                    ChannelInfo channelInfo=YzfCore.getChannelInfo();
                                    NetUtil.sendPicMsg(channelInfo.userid,channelInfo.app_sign,channelInfo.token,picUrl);
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This follows the same removal and notify steps as
                                            // the text resend.
                                            int pos=delMessage(msg);
                                            if(pos>=0){
                                                notifyItemRemoved(pos);
                                                ivpicResend.setVisibility(View.GONE);
                                                notifyItemRangeChanged(pos,getItemCount()-pos);
                                            }
                                        }
                                    });

                                }catch(Throwable tt){
                                    ExceptionUtil.print(tt);
                                }
                            }
                        }.start();
                    }
                });
            }else{
                ivpicResend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a one-line session status such as agent joined, transfer, finish or entering AI, with
     * text from LangConfig.
     */
    class ChatAgentViewHolder extends BaseChatView {
        public TextView tvAgent;

        public ChatAgentViewHolder(View sourceContainer) {
            super(sourceContainer);
            tvAgent = sourceContainer.findViewById(R.id.tvAgent);
        }

        @Override
        public void render(Message msg) {
            super.render(msg);
            String msgtype=msg.getMsgType();
            String msgAgent="";
            String msgTransfer="";
            String msgFinished="";
            String msgEnterAI="";
            // The texts stay empty when there is no word table; a missing key yields null, which
            // TextView shows as empty.
            HashMap<String,String> langWords=LangConfig.getLangWords();
            if(langWords!=null){
                msgAgent=langWords.get("msgAgent");
                msgTransfer=langWords.get("msgTransfer");
                msgFinished=langWords.get("msgFinish");
                msgEnterAI=langWords.get("msgEnterAI");
            }
            String msgdisplay="";
            // A status type that is not listed shows an empty line.
            switch(msgtype){
                case "agent":
                    msgdisplay=msgAgent;
                    break;
                case "transfer":
                    msgdisplay=msgTransfer;
                    break;
                case "finish":
                    msgdisplay=msgFinished;
                    break;
                case "EnterAI":
                    msgdisplay=msgEnterAI;
                    break;
            }
            // Only the "agent" status gets the dot drawable and its padding; other types clear
            // both, because the holder may have shown an "agent" status before.
            if("agent".equals(msgtype)){
                tvAgent.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.bg_green_spot),null,null,null);
                tvAgent.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.sessionSpotWidth));
            }else{
                tvAgent.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tvAgent.setCompoundDrawablePadding(0);
            }
            tvAgent.setText(msgdisplay);
        }
    }

    /**
     * Satisfaction survey row: the children of layoutStatisStars are star buttons, and child i
     * stands for rating i+1. A confirmed rating is reported and stored in the message content.
     */
    class ChatStatisViewHolder extends BaseChatView {
        LinearLayout layoutStatisStars;
        Button btnStatisConfirm;
        TextView tvStatisTitle,tvStatisDesc;
        /**
         * Values of 1 or more are a chosen or stored rating; the confirm button ignores smaller
         * values.
         */
        private int resultIndex=-1;//默认不评。
        ArrayList<ImageButton> btnStarList=new ArrayList<ImageButton>();
        /**
         * A non-empty result means this message is already rated, and star clicks then do nothing.
         */
        private String sessionid,msgid,result;
        /**
         * The message bound now; the confirm callback compares it to decide whether this row still
         * shows the rated message.
         */
        Message curMsg;
        public ChatStatisViewHolder(View sourceContainer) {
            super(sourceContainer);
            layoutStatisStars = sourceContainer.findViewById(R.id.layoutStatisStars);
            btnStatisConfirm = sourceContainer.findViewById(R.id.btnStatisConfirm);
            tvStatisTitle = sourceContainer.findViewById(R.id.tvStatisTitle);
            tvStatisDesc = sourceContainer.findViewById(R.id.tvStatisDesc);
            HashMap<String,String> langWords=LangConfig.getLangWords();
            if(langWords!=null){
                tvStatisTitle.setText(langWords.get("statisTitle"));
                btnStatisConfirm.setText(langWords.get("statisConfirm"));
            }

            // Every child must be an ImageButton, or the cast throws; with 5 children the ratings
            // run from 1 to 5.
            int childCount=layoutStatisStars.getChildCount();
            ImageButton ibTmp;
            for(int tmp=0;tmp<childCount;tmp+=1){
                ibTmp = (ImageButton)layoutStatisStars.getChildAt(tmp);
                final int tmpResult=tmp+1;
                ibTmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果没有评分，才能评分！
                        if (result == null || result.isEmpty()) {
                            resultIndex = tmpResult;
                            rendenStar(resultIndex);
                        }
                    }
                });
                btnStarList.add(ibTmp);
            }

            btnStatisConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until a star is chosen, because render resets the index to
                    // -1.
                    if(resultIndex>=1){
                        // The rating and its message are taken now: the row may be bound to
                        // another message before the worker thread runs.
                        final String strStatis = "" + resultIndex;
                        final Message ratedMsg = curMsg;
                        final String ratedSessionid = sessionid, ratedMsgid = msgid;
                        new Thread(){
                            @Override
                            public void run(){
                                try{
                                    ChannelInfo channelInfo=YzfCore.getChannelInfo();
                                    NetUtil.reportSatisfy(channelInfo.userid, ratedSessionid, ratedMsgid, strStatis, channelInfo.token);
                                    //更新一下消息数据！
                                    JSONObject content = (JSONObject) ratedMsg.getContent();
                                    if (content != null) {
                                        content.put("result", strStatis);
                                    }
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only while the row still shows the rated message:
                                            // from then on, its star clicks are ignored.
                                            if (curMsg == ratedMsg) {
                                                result = strStatis;
                                                btnStatisConfirm.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }catch(Throwable tt){
                                    ExceptionUtil.print(tt);
                                }
                            }
                        }.start();

                    }
                }
            });
        }

        /**
         * Lights the first index stars and dims the rest, then shows the word for that rating. For
         * example, index 3 of 5 lights stars 0 to 2 and shows langWords "star3". An index of -1 or
         * 0 dims every star.
         */
        private void rendenStar(int index){
            int nStatis=btnStarList.size();
            ImageButton ibTmp;
            for(int optmp=0;optmp<nStatis;optmp+=1){
                ibTmp=btnStarList.get(optmp);
                if(optmp<index){
                    ibTmp.setImageDrawable(context.getResources().getDrawable(R.drawable.statis_active));
                }else{
                    ibTmp.setImageDrawable(context.getResources().getDrawable(R.drawable.statis));
                }
            }
            // An index outside 1 to the number of stars leaves the description as it is, which
            // render has just cleared.
            if(index>=1&&index<=nStatis){
                HashMap<String,String> langWords=LangConfig.getLangWords();
                if(langWords!=null){
                    String key="star"+index;
                    tvStatisDesc.setText(langWords.get(key));
                }
            }
        }

        @Override
        public void render(Message msg) {
            super.render(msg);
            // All per-message state is reset first because the holder may have shown another
            // survey.
            resultIndex=-1;
            sessionid="";
            result="";
            msgid=msg.MsgId;
            curMsg=msg;
            tvStatisDesc.setText("");//先清空!
            try{
                JSONObject content=(JSONObject) msg.getContent();
                if(content!=null){
                    // org.json get throws when a key is missing. A missing "sessionid" or "result"
                    // jumps to the outer catch, and the button and star updates below are skipped
                    // for this bind.
                    Object sessionid_tmp=content.get("sessionid");
                    Object result_tmp=content.get("result");
                    if(sessionid_tmp!=null){
                        sessionid=sessionid_tmp.toString();
                    }
                    if(result_tmp!=null){
                        result=result_tmp.toString();
                    }
                    //如果已经评论过，就隐藏！
                    if(result==null||result.isEmpty()){
                        btnStatisConfirm.setVisibility(View.VISIBLE);
                    }else{
                        btnStatisConfirm.setVisibility(View.GONE);
                        try{
                            // A result that is not a number is printed and leaves the index at -1,
                            // so every star is dimmed.
                            resultIndex=Integer.parseInt(result);
                        }catch(Throwable tt){
                            ExceptionUtil.print(tt);
                        }
                    }
                    rendenStar(resultIndex);
                }
            }catch(Throwable tt){
                ExceptionUtil.print(tt);
            }
        }
    }

    /**
     * Shows an AI reply: answer text, suggested question words and up to 100 clickable choice
     * rows, each of which passes its text to the listener.
     */
    class ChatAIViewHolder extends BaseChatView {
        private TextView tvAiTitle1, tvAiTitle2;
        private LinearLayout layoutAiResults;

        public ChatAIViewHolder(View sourceContainer) {
            super(sourceContainer);
            tvAiTitle1 = sourceContainer.findViewById(R.id.tvAiTitle1);
            tvAiTitle2 = sourceContainer.findViewById(R.id.tvAiTitle2);
            layoutAiResults = sourceContainer.findViewById(R.id.layoutAiResults);
        }

        /**
         * Builds one choice row: fixed height, a bottom border except on the last row, an arrow on
         * the right, single line cut with an ellipsis, and a click that sends strText to the
         * listener if one is set.
         */
        private TextView createText(String strText,Context ctx,Boolean bLastLine){
            TextView ret=new TextView(ctx);
            ret.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ctx.getResources().getDimensionPixelSize(R.dimen.sessionMessageAIItemHeight)));
            ret.setHeight(ctx.getResources().getDimensionPixelSize(R.dimen.sessionMessageAIItemHeight));
            if(!bLastLine) {
                ret.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.border_bottom));
            }
            Drawable img=ctx.getResources().getDrawable(R.drawable.arow);
            img.setBounds(0,0,ctx.getResources().getDimensionPixelSize(R.dimen.arrowIconWidth),ctx.getResources().getDimensionPixelSize(R.dimen.arrowIconHeight));
            ret.setCompoundDrawables(null,null,img,null);
            ret.setEllipsize(TextUtils.TruncateAt.END);
            ret.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            ret.setSingleLine(true);
            // The dimension is already in pixels, so it is set as PX; the default unit would scale
            // it again.
            ret.setTextSize(TypedValue.COMPLEX_UNIT_PX,ctx.getResources().getDimensionPixelSize(R.dimen.nicknameText));
            ret.setTextColor(ctx.getResources().getColor(R.color.text));
            ret.setText(strText);
            ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(v,strText);
                    }
                }
            });
            return ret;
        }

        @Override
        public void render(Message msg) {
            super.render(msg);
            // With null content nothing is reset, so a reused holder keeps the previous reply's
            // views.
            Object content=msg.getContent();
            if(content!=null){
                // Titles are hidden and rows cleared before filling, so only parts present in this
                // reply are shown.
                tvAiTitle1.setVisibility(View.GONE);
                tvAiTitle2.setVisibility(View.GONE);
                layoutAiResults.removeAllViews();
                AIMessage aiMsg=null;
                try{
                    // The content must be a String that AIMessage accepts; otherwise aiMsg stays
                    // null and the row stays cleared without any log.
                    aiMsg=new AIMessage((String)content);
                }catch(Throwable tt){
                }
                if(aiMsg!=null){
                    try{
                        String ai_content=aiMsg.ai_content;
                        String fuzzy_question_words=aiMsg.fuzzy_question_words;
                        List<String> select_list=aiMsg.select_list;
                        if(ai_content!=null&&!ai_content.isEmpty()){
                            tvAiTitle1.setText(ai_content);
                            tvAiTitle1.setVisibility(View.VISIBLE);
                        }
                        if(fuzzy_question_words!=null&&!fuzzy_question_words.isEmpty()){
                            tvAiTitle2.setText(fuzzy_question_words);
                            tvAiTitle2.setVisibility(View.VISIBLE);
                        }
                        if(select_list!=null&&select_list.size()>0){
                            // Only the first 100 choices are added. For example, with 150 choices
                            // nCount never equals nAll while rows are added, so all 100 rows get
                            // the bottom border.
                            int nCount=0,nAll=select_list.size();
                            //并且还需要控制循环的一个次数
                            for(String tmp:select_list){
                                nCount+=1;
                                if(nCount>100){//最大循环次数；
                                    break;
                                }
                                // A row is the last one only when its count equals the list size,
                                // so that row has no border.
                                layoutAiResults.addView(createText(tmp,context,nCount==nAll));
                            }
                        }
                    }catch(Throwable tt){
                        ExceptionUtil.print(tt);
                    }
                }
            }
        }
    }
}
