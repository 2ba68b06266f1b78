/*
 * Checks, on files in a temporary folder, how MsgUtil keeps a player's chat history. Messages
 * saved in batches and singly must read back sorted by numeric id. They must be stored one line
 * each, without their text in plain form. A file that already holds a thousand must give way to a
 * new one. Each test points a new MsgUtil at the folder with setBasePath before any save, then
 * checks both getMsg's result and the raw files named after the user id.
 */
package com.qq.yzfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qq.yzfsdk.bean.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    /**
     * Each test gets its own empty directory, so files such as u1.txt never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Message text(String id, String content) {
        Message msg = new Message();
        msg.MsgId = id;
        msg.MsgType = "text";
        msg.FromType = "agent";
        msg.Content = content;
        return msg;
    }

    @Test
    public void savedHistoryReadsBackInOrderAndIsNotPlainText() throws Exception {
        MsgUtil msgUtil = new MsgUtil();
        msgUtil.setBasePath(folder.getRoot().getAbsolutePath());
        List<Message> msgs = new ArrayList<Message>();
        // The ids cross a digit-count change: as strings "99999" sorts after "100001", yet the
        // expected read order puts it first, so the order follows numeric value.
        msgs.add(text("99999", "older, with fewer digits"));
        msgs.add(text("100002", "second, with a comma"));
        msgs.add(text("100003", "third"));

        // Expected to be 100003, the batch's last and largest id.
        String lastSeq = msgUtil.saveMsgs("u1", msgs);
        msgUtil.saveMsg("u1", text("100001", "first"));

        assertEquals("100003", lastSeq);
        // Saving must leave the caller's Message objects with their plain content.
        assertEquals("second, with a comma", msgs.get(1).Content);
        List<Message> read = msgUtil.getMsg("u1");
        assertEquals(4, read.size());
        assertEquals("older, with fewer digits", read.get(0).Content);
        assertEquals("first", read.get(1).Content);
        assertEquals("second, with a comma", read.get(2).Content);
        assertEquals("third", read.get(3).Content);
        // Reads the raw u1.txt under the base path; the word "third" must not appear, so content
        // is not stored as readable text.
        String stored = new String(Files.readAllBytes(new File(folder.getRoot(), "u1.txt").toPath()), "UTF-8");
        assertFalse(stored.contains("third"));
        // One line per message: four saves give four lines, and the comma inside one content does
        // not split its record.
        assertEquals(4, stored.split("\n").length);
        // Expected to give 100001, the id of the single message saved last, rather than the
        // batch's 100003.
        assertEquals("100001", msgUtil.getLocalMaxSeq("u1"));
    }

    @Test
    public void aFullFileBecomesTheOldFileAndOnlyTheNewestThousandAreRead() throws Exception {
        MsgUtil msgUtil = new MsgUtil();
        msgUtil.setBasePath(folder.getRoot().getAbsolutePath());
        List<Message> msgs = new ArrayList<Message>();
        for (int i = 0; i < 1000; i++) {
            msgs.add(text(String.valueOf(100000 + i), "m" + i));
        }
        msgUtil.saveMsgs("u2", msgs);
        // Exactly 1000 messages, ids 100000 to 100999, still fit in the current file, so no
        // u2_old.txt exists yet.
        assertFalse(new File(folder.getRoot(), "u2_old.txt").exists());

        msgUtil.saveMsg("u2", text("101000", "m1000"));

        // The 1001st save starts u2.txt afresh with one line.
        assertEquals(1, Files.readAllLines(new File(folder.getRoot(), "u2.txt").toPath()).size());
        List<Message> read = msgUtil.getMsg("u2");
        // Reading caps at 1000 of the 1001 stored: m0 drops, leaving m1 up to m1000 in order.
        assertEquals(1000, read.size());
        assertEquals("m1", read.get(0).Content);
        assertEquals("m1000", read.get(999).Content);
    }
}
