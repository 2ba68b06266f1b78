/*
 * Stores chat messages per user id as text files under a base path. Each line holds a message id,
 * a comma and the message JSON with its content field encrypted. Saving appends to "<uid>.txt";
 * once that file reaches the line limit it is first renamed to "<uid>_old.txt", replacing any
 * older one, and the last id written goes to "<uid>.seq". getMsg reads both files back, decrypts,
 * sorts by id and keeps the newest entries; getLocalMaxSeq reads the seq file. setBasePath must be
 * called first, since with an empty path nothing is read or written.
 */
package com.qq.yzfsdk;

import com.qq.yzfsdk.bean.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MsgUtil {
    private static final MsgUtil INSTANCE = new MsgUtil();

    /**
     * Line limit that triggers rotation of the current file, and the number of messages getMsg
     * keeps.
     */
    private static final Integer MAX_FILE_LENGTH = 1000;

    private String basePath;

    /**
     * Decrypts only the field matching MsgType; other types pass unchanged. A null type or field,
     * or a failed decryption, is logged and leaves the message as read.
     */
    private void decryptMsg(Message msg) {
        try {
            if (msg.MsgType.equals("text")) {
                msg.Content = AESCipher.decryptAES(msg.Content.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("image")) {
                msg.KfPicUrl = AESCipher.decryptAES(msg.KfPicUrl.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("voice")) {
                msg.KfVoiceUrl = AESCipher.decryptAES(msg.KfVoiceUrl.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("video")) {
                msg.KfVideoUrl = AESCipher.decryptAES(msg.KfVideoUrl.toString(), Config.aes_key);
            }
        } catch (Throwable e) {
            ExceptionUtil.print(e);
        }
    }

    /**
     * Opening the file is the only step that throws IOException; PrintWriter records write errors
     * instead, so they are read from checkError.
     */
    private boolean doSave(String path, String msgId, String content) {
        PrintWriter pw;

        try {
            pw = new PrintWriter(new FileWriter(path, true));
            pw.println(msgId + "," + content);
            pw.close();

        } catch (IOException exc) {
            return false;
        }

        return !pw.checkError();
    }

    /**
     * Changes msg in place, so its content field holds ciphertext afterwards.
     */
    private void encryptMsg(Message msg) {
        try {
            if (msg.MsgType.equals("text")) {
                msg.Content = AESCipher.encryptAES(msg.Content.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("image")) {
                msg.KfPicUrl = AESCipher.encryptAES(msg.KfPicUrl.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("voice")) {
                msg.KfVoiceUrl = AESCipher.encryptAES(msg.KfVoiceUrl.toString(), Config.aes_key);
            } else if (msg.MsgType.equals("video")) {
                msg.KfVideoUrl = AESCipher.encryptAES(msg.KfVideoUrl.toString(), Config.aes_key);
            }
        } catch (Throwable e) {
            ExceptionUtil.print(e);
        }
    }

    private int getFileLineSize(File file) {
        int ret = -1;

        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                LineNumberReader ln = new LineNumberReader(fr);

                ln.skip(Long.MAX_VALUE);
                // LineNumberReader counts line terminators, so a file of 999 newline-ended lines
                // gives 999 + 1 = 1000 and is rotated before the 1000th line. A missing file or a
                // read error gives -1, which never triggers rotation.
                ret = ln.getLineNumber() + 1;
                ln.close();
            } catch (Exception e) {
                ExceptionUtil.print(e);
            }
        }

        return ret;
    }

    /**
     * null, the string "null", a blank string and an empty array count as empty; any other object
     * does not.
     */
    private boolean isEmpty(Object obj) {
        boolean ret = true;

        if (obj != null && !obj.equals("null")) {
            if (obj instanceof String) {
                ret = ((String) obj).trim().length() == 0;
            } else if (obj.getClass().isArray()) {
                ret = Array.getLength(obj) == 0;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Overwrites the seq file, so it holds only the latest id written; basePath is expected to end
     * with "/" already, which the public callers ensure.
     */
    private boolean writeSeq(String uid, String seq) {
        String seqFile = basePath + uid + ".seq";
        FileWriter fw = null;
        boolean ret = false;

        try {
            fw = new FileWriter(seqFile);
            fw.write(seq);
            fw.close();
            ret = true;
        } catch (Throwable e) {
            ExceptionUtil.print(e);
            if (fw != null) {
                try {
                    fw.close();
                } catch (Throwable ex) {
                    ExceptionUtil.print(ex);
                }
            }
        }

        return ret;
    }

    ///////////////////////////////////////////////
    // public

    public static MsgUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns "" when there is no base path, no seq file, an empty file or a read error.
     */
    public String getLocalMaxSeq(String uid) {
        String ret = "";

        if (isEmpty(basePath)) {
            ret = "";
        } else {
            // basePath is normalised in place, so every later path built from it has the
            // separator.
            if (!basePath.endsWith("/")) {
                basePath += "/";
            }

            String path = basePath + uid + ".seq";
            File seqFile;

            try {
                seqFile = new File(path);

                if (!seqFile.exists()) {
                    ret = "";
                } else {
                    FileReader fr = new FileReader(seqFile);
                    BufferedReader br = new BufferedReader(fr);

                    String line = br.readLine();
                    ret = line == null ? "" : line.trim();

                    br.close();
                }
            } catch (Exception e) {
                ExceptionUtil.print(e);
            }
        }

        return ret;
    }

    public List<Message> getMsg(String id) {
        BufferedReader br;
        List<Message> msgs = new ArrayList<Message>();

        if (!isEmpty(basePath)) {
            if (!basePath.endsWith("/")) {
                basePath += "/";
            }

            List<String> path = new ArrayList<String>();
            // File order does not matter, because the list is sorted after reading.
            path.add(basePath + id + ".txt");
            path.add(basePath + id + "_old.txt");

            for (String s : path) {
                File file = new File(s);

                if (file.exists()) {
                    br = null;

                    try {
                        br = new BufferedReader(new FileReader(file));

                        while (true) {
                            String line = br.readLine();

                            if (line == null) {
                                break;
                            }

                            line = line.trim();
                            String[] fields;

                            if (!isEmpty(line)) {
                                // Limit 2 splits at the first comma only, so commas inside the
                                // JSON stay intact; a line with no comma is skipped, and the id
                                // prefix is not used afterwards.
                                fields = line.split(",", 2);

                                if (fields != null && fields.length > 1) {
                                    String json = fields[1];
                                    Message msg = null;

                                    try {
                                        // A line that fails to parse is skipped and the rest of
                                        // the file still loads.
                                        msg = new Message(json);
                                    } catch (Throwable e) {
                                        ExceptionUtil.print(e);
                                    }

                                    if (msg != null) {
                                        decryptMsg(msg);
                                        msgs.add(msg);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ExceptionUtil.print(e);
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (Throwable e) {
                                ExceptionUtil.print(e);
                            }
                        }
                    }
                }
            }

            // A failure here, such as a null id, is logged and the list is returned unsorted and
            // untrimmed.
            try {
                Collections.sort(msgs, new Comparator<Message>() {
                    public int compare(final Message m1, final Message m2) {
                        // Numeric ids of fewer digits are older, so "9" sorts before "10".
                        if (m1.getMsgId().length() != m2.getMsgId().length()) {
                            return m1.getMsgId().length() - m2.getMsgId().length();
                        }
                        return m1.getMsgId().compareTo(m2.getMsgId());
                    }
                });

                // Drops the oldest entries at the front until the limit remains: 1250 messages
                // give deltaSize 250 and the first 250 go; zero or less breaks on the first item.
                int deltaSize = msgs.size() - MAX_FILE_LENGTH;
                int i = 1;

                for (Iterator<Message> it = msgs.iterator(); it.hasNext(); ) {
                    it.next();

                    if (i++ <= deltaSize) {
                        it.remove();
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            }
        }

        return msgs;
    }

    public boolean saveMsg(String fromUid, Message msg) {
        boolean ret = false;
        String msgId = msg.MsgId;

        // Unlike saveMsgs, this encrypts the caller's own object, so it holds ciphertext after the
        // call.
        encryptMsg(msg);
        String content;

        try {
            content = msg.toJSONString();
        } catch (Throwable e) {
            ExceptionUtil.print(e);

            return ret;
        }

        // Encryption and JSON conversion still run with no base path; the method then returns
        // false.
        if (!isEmpty(basePath)) {
            String curFile;
            String oldFile;

            if (!basePath.endsWith("/")) {
                basePath += "/";
            }

            curFile = basePath + fromUid + ".txt";
            oldFile = basePath + fromUid + "_old.txt";

            File cFile = new File(curFile);
            File oFile = new File(oldFile);

            // Rotation keeps at most two files per user; replacing the old file discards the
            // messages it held.
            if (getFileLineSize(cFile) >= MAX_FILE_LENGTH) {
                if (oFile.exists()) {
                    oFile.delete();
                }

                cFile.renameTo(oFile);
            }

            // The seq file is updated only after the line is written, so a failed write leaves
            // the stored max id where it was.
            ret = doSave(curFile, msgId, content);
            if (ret) {
                writeSeq(fromUid, msgId);
            }
        }

        return ret;
    }

    /**
     * Writes all messages through one writer, each as an encrypted copy so the caller's list keeps
     * plain text. Rotation is checked once per batch, so a file of 990 lines plus 50 messages
     * grows to 1040. Returns the last id written, or "" if none was written or the write failed.
     */
    public String saveMsgs(String fromUid, List<Message> msgs) {
        String lastMaxSeq = "";
        String msgId;
        Message msg;

        if (isEmpty(basePath)) {
            lastMaxSeq = "";
        } else {
            String curFile;
            String oldFile;

            if (!basePath.endsWith("/")) {
                basePath += "/";
            }

            curFile = basePath + fromUid + ".txt";
            oldFile = basePath + fromUid + "_old.txt";

            File cFile = new File(curFile);
            File oFile = new File(oldFile);

            if (getFileLineSize(cFile) >= MAX_FILE_LENGTH) {
                if (oFile.exists()) {
                    oFile.delete();
                }

                cFile.renameTo(oFile);
            }

            PrintWriter pw = null;

            try {
                pw = new PrintWriter(new FileWriter(curFile, true));

                for (int i = 0; i < msgs.size(); i++) {
                    msg = msgs.get(i);

                    if (msg != null) {
                        msgId = msg.MsgId;

                        // Only the fields copied here reach the saved JSON.
                        Message tmp = new Message();
                        tmp.MsgId = msg.MsgId;
                        tmp.MsgTime = msg.MsgTime;
                        tmp.GroupId = msg.GroupId;
                        tmp.FromType = msg.FromType;
                        tmp.MsgType = msg.MsgType;
                        tmp.From = msg.From;
                        tmp.To = msg.To;
                        tmp.Content = msg.Content;
                        tmp.KfPicUrl = msg.KfPicUrl;
                        tmp.KfVoiceUrl = msg.KfVoiceUrl;
                        tmp.KfVideoUrl = msg.KfVideoUrl;
                        tmp.MediaId = msg.MediaId;
                        tmp.Event = msg.Event;

                        encryptMsg(tmp);

                        try {
                            String content = tmp.toJSONString();
                            pw.println(msgId + "," + content);
                            // Follows list order, not the largest id: it is the id of the last
                            // message that serialized.
                            lastMaxSeq = msgId;
                        } catch (Throwable e) {
                            ExceptionUtil.print(e);
                        }
                    }
                }

                pw.close();
                // A failed write leaves lastMaxSeq empty, so the seq file is not moved past it.
                if (pw.checkError()) {
                    lastMaxSeq = "";
                }
            } catch (Throwable e) {
                ExceptionUtil.print(e);
                if (pw != null) {
                    pw.close();
                }
            }

            // The null check covers a last message whose MsgId was null.
            if (lastMaxSeq != null && lastMaxSeq.length() != 0) {
                writeSeq(fromUid, lastMaxSeq);
            }
        }

        return lastMaxSeq;
    }

    /**
     * Stored as given; the public methods add a trailing "/" on first use.
     */
    public void setBasePath(String path) {
        basePath = path;
    }
}
