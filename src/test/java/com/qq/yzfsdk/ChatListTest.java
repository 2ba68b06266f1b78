/*
 * Checks that ChatRecyclerView drops a message added before init, keeps each message id once and
 * only some message kinds, and announces a batch as a single insertion. After dispose it keeps
 * nothing, even when initialised again.
 */
package com.qq.yzfsdk;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.widget.ChatRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    private static Message message(String id, String type) {
        Message msg = new Message();
        msg.MsgId = id;
        msg.MsgType = type;
        msg.FromType = "agent";
        msg.Content = "x";
        return msg;
    }

    @Test
    public void listKeepsShownKindsOnceEachAndNothingAfterDispose() {
        // Built with no attribute set; the message added before init is expected to be gone once
        // init runs, so the adapter starts empty.
        ChatRecyclerView list = new ChatRecyclerView(RuntimeEnvironment.getApplication(), null);
        list.addMessage(message("1", "text"));
        list.init(true);
        assertEquals(0, list.getAdapter().getItemCount());
        final List<String> inserted = new ArrayList<String>();
        // Records each insertion notice as start+count; registered after init, so only the later
        // additions are seen.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        // Five messages with four distinct ids, among them a voice, an EnterAI and one with no
        // type; only two rows come out, in one insertion at position 0.
        list.addMessages(Arrays.asList(message("1", "text"), message("2", "voice"), message("3", "EnterAI"),
                message("4", null), message("1", "image")));
        // A later text reusing id 3 adds no row and no notice.
        list.addMessage(message("3", "text"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("0+2"), inserted);

        // After dispose, adding a message and initialising again still leaves the list empty.
        list.dispose();
        list.addMessage(message("5", "text"));
        list.init(true);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
