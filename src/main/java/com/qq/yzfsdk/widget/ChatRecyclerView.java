/*
 * Shows a chat conversation as a vertical RecyclerView list, keeping its own msgList that init
 * hands to a ChatViewAdapter. addMessage and addMessages keep only supported message types, drop
 * any whose id is already in msgMap, append the rest, tell the adapter the inserted range and by
 * default scroll to the last item. Nothing is added before init creates the adapter or after
 * dispose removes it. On resize it records the usable chat width in ChatConfig and scrolls to the
 * bottom again, and when a scroll comes to rest it notifies the scroll-end listener.
 */
package com.qq.yzfsdk.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.qq.yzfsdk.ChatConfig;
import com.qq.yzfsdk.R;
import com.qq.yzfsdk.adapter.ChatViewAdapter;
import com.qq.yzfsdk.adapter.WrapContentLinearLayoutManager;
import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.listener.AiClickListener;
import com.qq.yzfsdk.listener.ChatViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRecyclerView extends RecyclerView {
    public static final String TAG = "ChatRecyclerView";
    private static final int MIN_MSG_COUNT = 10;
    private static final int MAX_LAYOUT_COUNT = 30;
    private static final int LOOP_STEP = 3;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int maxLayoutCount;
    private int curLayoutCount;
    /**
     * Messages in display order; the positions passed to the adapter are indexes into this list.
     */
    private ArrayList<Message> msgList = new ArrayList<>();
    /**
     * Ids already in msgList; only the keys matter, since every value is 1, so the map serves as a
     * set for duplicate checks.
     */
    private HashMap<String, Integer> msgMap = new HashMap<>();
    private ChatViewAdapter chatAdapter;
    private ChatViewScrollListener scrollListener;
    private AiClickListener listener;
    private Boolean showMsgTime;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //设定该ViewGroup子控件的排版方式
        setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once a scroll or fling comes to rest.
                if (newState == SCROLL_STATE_IDLE && scrollListener != null) {
                    scrollListener.onScrolEnd();
                }
            }
        });
    }

    /**
     * 判断消息类型是否需要在列表中显示
     */
    private Boolean filterMessage(Message msg) {
        // A null message or a null MsgType gives false; the type test is exact and case-sensitive,
        // so only these eight spellings pass.
        Boolean result = false;
        String type = "";

        // 筛选消息类型
        if (msg != null) {
            if (msg.MsgType != null) {
                type = msg.MsgType;
            }
            result = "text".equals(type)
                    || "image".equals(type)
                    || "h5text".equals(type)
                    || "satisfaction".equals(type)
                    || "agent".equals(type)
                    || "transfer".equals(type)
                    || "finish".equals(type)
                    || "EnterAI".equals(type);
        }
        return result;
    }

    private Boolean isImageMessage(Message msg) {
        Boolean result = false;

        // 是图片消息体
        if (msg != null) {
            String type = "";

            if (msg.MsgType != null) {
                type = msg.MsgType;
            }
            result = "image".equals(type);
        }
        return result;
    }

    /**
     * Announces every item added from position start to the end of the list.
     */
    private void itemInserted(int start) {
        // Does nothing before init or after dispose, when chatAdapter is null.
        if (chatAdapter != null) {
            chatAdapter.notifyItemRangeInserted(start, msgList.size() - start);
        }
    }

    /**
     * Expects a non-null message, since getMsgId is called on it; both callers pass only messages
     * that filterMessage accepted, which rules out null. An id seen before returns false and
     * leaves the list unchanged.
     */
    private Boolean pushMessageToList(Message msg) {
        Boolean isAdded = false;

        // 不存在的消息添加到列表
        if (!msgMap.containsKey(msg.getMsgId())) {
            msgMap.put(msg.getMsgId(), 1);
            msgList.add(msg);
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Returns true if at least one message was new; a list of only duplicates returns false, and
     * the caller then sends no notification.
     */
    private Boolean pushMessageToList(List<Message> list) {
        Boolean isAdded = false;
        Boolean result = false;

        // 不存在的消息添加到列表
        for (Message item : list) {
            isAdded = pushMessageToList(item);
            if (isAdded) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Resets the layout counters only when a listener is registered; with a null listener they are
     * left as they are.
     */
    private void removeLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
            curLayoutCount = 0;
            maxLayoutCount = 0;
        }
    }

    private void scrollToBottom() {
        if (chatAdapter != null) {
            scrollToPosition(msgList.size() - 1);
        }
    }

    public void addMessage(Message msg) {
        addMessage(msg, true);
    }

    /**
     * A new message is appended at the end, so the inserted range is the single last position.
     */
    public void addMessage(Message msg, Boolean scrollToEnd) {
        if (chatAdapter != null) {
            Boolean adapterNeedRefresh = false;

            if (filterMessage(msg)) {
                //支持的消息类型，并且入列创建新的消息成功
                if (pushMessageToList(msg)) {
                    adapterNeedRefresh = true;
                }
            }

            if (adapterNeedRefresh) {
                itemInserted(msgList.size() - 1);
                if (scrollToEnd) {
                    scrollToBottom();
                }
            }
        }
    }

    public void addMessages(List<Message> list) {
        addMessages(list, true);
    }

    /**
     * start is taken before appending, so the range covers only new messages: with 10 items and a
     * batch of 5 supported messages of which 2 are duplicates, msgList grows to 13 and positions
     * 10 to 12 are announced. adapterNeedRefresh only means some message had a supported type; the
     * push result decides whether anything was added.
     */
    public void addMessages(List<Message> list, Boolean scrollToEnd) {
        if (chatAdapter != null) {
            Boolean adapterNeedRefresh = false;
            // 只取得支持类型的消息列表
            List<Message> addList = new ArrayList<Message>();

            if (list != null && list.size() > 0) {
                for (Message msg : list) {
                    if (filterMessage(msg)) {
                        adapterNeedRefresh = true;
                        addList.add(msg);
                    }
                }
            }

            if (adapterNeedRefresh) {
                //入列创建新的消息成功
                Boolean result;
                int start = msgList.size();
                result = pushMessageToList(addList);

                if (result) {
                    itemInserted(start);
                    if (scrollToEnd) {
                        scrollToBottom();
                    }
                }
            }
        }
    }

    /**
     * Empties the list and the id map, so the same messages can be added again after a later init;
     * with chatAdapter null, add calls are ignored until then.
     */
    public void dispose() {
        msgList.clear();
        msgMap.clear();
        chatAdapter = null;
        setAdapter(null);
        removeAllViews();
        //清除布局监听
        removeLayoutListener();
    }

    /**
     * Reads the listener stored by setAiClickListener, so that setter must run before init for the
     * adapter to get it; calling init again builds a fresh adapter over the same msgList.
     */
    public void init(Boolean showMsgTime) {
        this.showMsgTime = showMsgTime;

        //设置适配器，将数据展示
        chatAdapter = new ChatViewAdapter(msgList, getContext(), this.showMsgTime);
        chatAdapter.setAiClickListener(listener);
        setAdapter(chatAdapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0) {
            // Width left for chat content after the padding on both sides: a 1080 px view with 24
            // px padding gives 1080 - 48 = 1032.
            ChatConfig.chatWindowWidth = w - getResources().getDimensionPixelSize(R.dimen.sessionInputPaddingLeft) * 2;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        //该方法让本层级的视图更新布局
        requestLayout();
        //滚动到消息列表的下边界
        scrollToBottom();
    }

    public void setAiClickListener(AiClickListener listener) {
        this.listener = listener;
    }

    public void setScrollEndListener(ChatViewScrollListener listener) {
        scrollListener = listener;
    }
}
