/*
 * Drives the chat screen end to end: each test opens the index, stages messages at the backend
 * with say, opens the chat by the contact button, then compares the recycler's rows with what the
 * backend stored. A chat counts as open once ChatFragment's static mWebSocket, read by reflection,
 * holds a socket other than the one before the click. Rows are read two ways: shown gives the
 * holder laid out on screen, row binds a fresh one for any position. say and messages use
 * YzfCore.channelInfo.userid, so they need the player logged in by openIndex first.
 */
package com.qq.yzfsdk;

import static com.qq.yzfsdk.example.HelpCenterHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.bean.Message;
import com.qq.yzfsdk.fragment.ChatFragment;
import com.qq.yzfsdk.widget.ChatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat, driven as MainActivity opens it from the index, with the stand-in backend as the
 * agent or bot on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends HelpCenterTestBase {

    /**
     * The avatar cache lives for the process; each test starts like a new app start.
     */
    @Before
    public void freshAvatarCache() {
        // Cleared before each test so avatars fetched by an earlier test cannot satisfy this
        // test's avatar checks.
        KfAvatarCache.clear();
    }

    /**
     * Reads a field declared directly on type, private or not, by reflection; target is null for a
     * static field. Any lookup or access failure is rethrown as an AssertionError, so the test
     * fails with the cause attached.
     */
    private static Object field(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the index, then the chat through the contact button, and waits until its push socket
     * is open.
     */
    private static MainActivity openChat(String player) {
        MainActivity activity = openIndex("en", player);
        clickContact(activity);
        return activity;
    }

    private static void clickContact(MainActivity activity) {
        // Taken before the click because mWebSocket is static and can still hold the previous
        // chat's socket; only a different, non-null socket ends the wait.
        final Object before = field(ChatFragment.class, null, "mWebSocket");
        activity.findViewById(R.id.btnContact).performClick();
        waitUntil("the chat's socket", () -> {
            Object socket = field(ChatFragment.class, null, "mWebSocket");
            return socket != null && socket != before;
        });
    }

    /**
     * Sends from the other side of the chat to the logged-in player.
     */
    private JSONObject say(String fromType, String msgType, Object content, String picUrl) throws Exception {
        // Returns the backend's record of the sent message, whose MsgId a test can look for in
        // what the chat stored.
        return backend.agentSend(new JSONObject().put("userid", YzfCore.channelInfo.userid).put("FromType", fromType)
                .put("MsgType", msgType).put("Content", content).put("KfPicUrl", picUrl));
    }

    /**
     * The logged-in player's messages at the backend, oldest first.
     */
    private List<JSONObject> messages() {
        try {
            // JSONException is checked, so it is wrapped to let waiting lambdas call this.
            return backend.messagesOf(YzfCore.channelInfo.userid);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView recycler(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.chatRecycler);
    }

    /**
     * Waits until the chat holds count rows and the newest is laid out on the screen.
     */
    private static void waitForRows(final MainActivity activity, final int count) {
        // The count alone can be reached before layout, so the newest row must also have a
        // laid-out holder.
        waitUntil(count + " rows", () -> recycler(activity).getAdapter().getItemCount() == count
                && shown(activity, count - 1) != null);
    }

    /**
     * The row laid out on the screen for the message at position, or null.
     */
    private static View shown(MainActivity activity, int position) {
        RecyclerView.ViewHolder holder = recycler(activity).findViewHolderForAdapterPosition(position);
        // Null when the position is off screen or not laid out yet.
        return holder == null ? null : holder.itemView;
    }

    /**
     * The row that the chat's adapter makes for the message at position, on screen or not.
     */
    @SuppressWarnings("unchecked")
    private static View row(MainActivity activity, int position) {
        RecyclerView.Adapter adapter = recycler(activity).getAdapter();
        // Creates and binds a new holder of the position's view type outside the recycler's
        // layout, so any position can be inspected and the result is what the adapter binds now,
        // not the view on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The positions that the chat's adapter announces as removed from now on.
     */
    private static List<Integer> removals(MainActivity activity) {
        final List<Integer> removed = new ArrayList<Integer>();
        // Only removals after registration are recorded, and only each range's first position.
        recycler(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        return removed;
    }

    private static String textIn(View row, int id) {
        View view = row.findViewById(id);
        // Null when the row's layout has no view with that id.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static boolean visible(View row, int id) {
        // False for a missing view as well as for a hidden one.
        return row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String lang(String key) {
        // Expected wording comes from the current language's word table, so the checks do not
        // hard-code it.
        return LangConfig.getLangWords().get(key);
    }

    @Test
    public void chatShowsDeviceHistoryFirstThenNewerMessagesSavedAndTheLastIdReported() throws Exception {
        final MainActivity activity = openIndex("en", newPlayer());
        final String userid = YzfCore.channelInfo.userid;
        final String token = YzfCore.channelInfo.token;
        File dir = new File(activity.getFilesDir(), "yzf/" + userid + "/" + userid + "_chathistory");
        // The chat's history directory for this player; mkdirs succeeds as a fresh player has none
        // yet.
        assertTrue(dir.mkdirs());
        // A separate MsgUtil on that directory seeds one player message, id 1000, before the chat
        // opens.
        MsgUtil device = new MsgUtil();
        device.setBasePath(dir.getPath());
        Message kept = new Message();
        kept.MsgId = "1000";
        kept.FromType = "user";
        kept.MsgType = "text";
        kept.Content = "Kept on the device";
        device.saveMsg(userid, kept);
        say("agent", "text", "Hello from the agent", "");
        String lastId = say("AI", "text", "Hello from the bot", "").getString("MsgId");
        // Precondition: the backend reports unread messages before the chat has opened.
        assertTrue(NetUtil.checkHasNewMessage(userid, token));

        clickContact(activity);
        // Three rows: the device message first, then the two backend messages in sending order.
        waitForRows(activity, 3);
        assertEquals("Kept on the device", textIn(row(activity, 0), R.id.tvTextRight));
        assertEquals("Hello from the agent", textIn(row(activity, 1), R.id.tvTextLeft));
        assertEquals("Hello from the bot", textIn(row(activity, 2), R.id.tvTextLeft));
        // The first backend message's row carries a visible, non-empty session time.
        assertTrue(visible(row(activity, 1), R.id.tvSessionTime));
        assertFalse(textIn(row(activity, 1), R.id.tvSessionTime).isEmpty());

        // The chat saved the backend messages into the same file: it holds the bot message's id
        // but not the texts, and the device's MsgUtil now reads all three.
        String stored = new String(Files.readAllBytes(new File(dir, userid + ".txt").toPath()), "UTF-8");
        assertTrue(stored.contains(lastId));
        assertFalse(stored.contains("Hello from the"));
        assertEquals(3, device.getMsg(userid).size());
        // Once the chat reports the last id it saw, the backend stops reporting new messages.
        waitUntil("the last id reported", () -> !NetUtil.checkHasNewMessage(userid, token));

        // Avatars load into the on-screen views, so shown is used; agent and bot rows must end
        // with different drawables.
        final ImageView agent = (ImageView) shown(activity, 1).findViewById(R.id.ivAvatar);
        final ImageView bot = (ImageView) shown(activity, 2).findViewById(R.id.ivAvatar);
        waitUntil("the avatars", () -> agent.getDrawable() != null && bot.getDrawable() != null);
        assertNotSame(agent.getDrawable(), bot.getDrawable());
    }

    @Test
    public void sendsTextByButtonOrKeyboardIgnoresEmptyAndResendsAFailedText() throws Exception {
        final MainActivity activity = openChat(newPlayer());
        EditText input = (EditText) activity.findViewById(R.id.msgContent);

        // A send with a token the backend no longer takes fails: a failed row with the resend icon,
        // and the chat logs in again.
        YzfCore.channelInfo.token = "expired";
        input.setText("Lost on the way");
        activity.findViewById(R.id.send).performClick();
        // The input is cleared on the click, before the send's outcome is known.
        assertEquals("", input.getText().toString());
        waitForRows(activity, 1);
        // The failed text still gets a right-side row, with its resend icon visible.
        assertEquals("Lost on the way", textIn(shown(activity, 0), R.id.tvTextRight));
        assertTrue(visible(shown(activity, 0), R.id.ivResend));
        // The chat replaced the expired token by logging in again.
        assertNotEquals("expired", YzfCore.channelInfo.token);

        // Empty input sends nothing: the backend gets only the texts below.
        activity.findViewById(R.id.send).performClick();
        input.setText("By the button");
        // With the renewed token this send goes through.
        activity.findViewById(R.id.send).performClick();
        waitForRows(activity, 2);
        input.setText("By the keyboard");
        // The keyboard's send action sends too, the same as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForRows(activity, 3);
        assertEquals("By the button", textIn(row(activity, 1), R.id.tvTextRight));
        assertFalse(visible(row(activity, 1), R.id.ivResend));
        assertEquals("By the keyboard", textIn(row(activity, 2), R.id.tvTextRight));

        // Registered just before the resend so only its removal is counted.
        List<Integer> removed = removals(activity);
        // Resending removes the failed row at position 0 and appends the text at the end, keeping
        // three rows.
        shown(activity, 0).findViewById(R.id.ivResend).performClick();
        waitUntil("the resent text", () -> recycler(activity).getAdapter().getItemCount() == 3
                && "Lost on the way".equals(textIn(shown(activity, 2), R.id.tvTextRight)));
        assertEquals(Arrays.asList(0), removed);
        List<String> rows = new ArrayList<String>();
        // Both a freshly bound row and the on-screen view are checked, so a resend icon left on a
        // view that was not rebound also fails.
        for (int i = 0; i < 3; i++) {
            assertFalse(visible(row(activity, i), R.id.ivResend));
            assertFalse(visible(shown(activity, i), R.id.ivResend));
            rows.add(textIn(shown(activity, i), R.id.tvTextRight));
        }
        assertEquals(Arrays.asList("By the button", "By the keyboard", "Lost on the way"), rows);
        List<String> sent = new ArrayList<String>();
        for (JSONObject msg : messages()) {
            sent.add(msg.getString("Content"));
        }
        // The backend's order matches the screen: the failed first attempt never reached it, so
        // the resent text is last.
        assertEquals(rows, sent);
    }

    @Test
    public void sendsAGalleryPictureReencodedAtQuality70AsAPictureMessage() throws Exception {
        final MainActivity activity = openChat(newPlayer());
        // The gallery holds a JPEG.
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "holiday.jpg");
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into MediaStore gives a content uri; its DATA column gives the file path the
        // picture is written to.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        Cursor cursor = activity.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(cursor.moveToFirst());
        File picture = new File(cursor.getString(0));
        cursor.close();
        // Creates the parent directory if it is not there yet.
        assertTrue(picture.getParentFile().isDirectory() || picture.getParentFile().mkdirs());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // An opaque colour that varies with x and y, so compression has detail to change;
                // each channel stays within 0 to 255, e.g. x 63 gives red 252 and y 47 gives green
                // 235.
                bitmap.setPixel(x, y, 0xff000000 | x * 4 << 16 | y * 5 << 8 | (x ^ y) * 4);
            }
        }
        FileOutputStream out = new FileOutputStream(picture);
        // Written at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ByteArrayOutputStream reencoded = new ByteArrayOutputStream();
        // The expected upload: the file decoded and re-encoded as JPEG at quality 70.
        BitmapFactory.decodeFile(picture.getPath()).compress(Bitmap.CompressFormat.JPEG, 70, reencoded);

        pick(activity, picked);
        waitForRows(activity, 1);
        // The backend's first record for the player is this picture, sent as a player image.
        JSONObject sent = messages().get(0);
        assertEquals("image", sent.getString("MsgType"));
        assertEquals("user", sent.getString("FromType"));
        // The stored KfPicUrl is URL-encoded; decoding it gives the address the uploaded bytes are
        // downloaded from.
        String url = URLDecoder.decode(sent.getString("KfPicUrl"), "UTF-8");
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            uploaded.write(b);
        }
        in.close();
        // The uploaded bytes equal the quality-70 re-encode and differ from the file, so the file
        // was not sent as it was.
        assertArrayEquals(reencoded.toByteArray(), uploaded.toByteArray());
        assertFalse(Arrays.equals(Files.readAllBytes(picture.toPath()), uploaded.toByteArray()));
        // The right-side picture view holds the uploaded url, and with the send done no resend
        // icon shows.
        assertEquals(url, ((ChatImageView) shown(activity, 0).findViewById(R.id.ivImageRight)).getFilePath());
        assertFalse(visible(shown(activity, 0), R.id.ivpicResend));

        // A picture that is uploaded but not sent, as the token expired, shows as failed and the
        // chat logs in again; its resend sends it.
        YzfCore.channelInfo.token = "expired";
        pick(activity, picked);
        waitForRows(activity, 2);
        assertTrue(visible(shown(activity, 1), R.id.ivpicResend));
        assertNotEquals("expired", YzfCore.channelInfo.token);
        List<Integer> removed = removals(activity);
        shown(activity, 1).findViewById(R.id.ivpicResend).performClick();
        // Done when the backend holds both pictures and the row at position 1 is back without its
        // resend icon; the failed row is removed from position 1 and re-added there, as it was the
        // last.
        waitUntil("the resent picture", () -> messages().size() == 2
                && recycler(activity).getAdapter().getItemCount() == 2 && shown(activity, 1) != null
                && !visible(shown(activity, 1), R.id.ivpicResend));
        assertEquals(Arrays.asList(1), removed);
    }

    /**
     * The gallery button, answered by the gallery with the picture at uri.
     */
    private static void pick(MainActivity activity, Uri picture) {
        activity.findViewById(R.id.sendimage).performClick();
        // Takes the activity the gallery button started for a result and checks that it asks to
        // pick.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers as the gallery would, with RESULT_OK and the picture's uri as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void pushedMessagesAppearAndAreReportedAndADropReconnectsAndLogsInAgain() throws Exception {
        String player = newPlayer();
        final MainActivity activity = openChat(player);
        final String userid = YzfCore.channelInfo.userid;
        // Twelve pushes while the chat is open, expected as left-side rows in sending order.
        for (int i = 1; i <= 12; i++) {
            say("agent", "text", "Push " + i, "");
        }
        waitForRows(activity, 12);
        for (int i = 0; i < 12; i++) {
            assertEquals("Push " + (i + 1), textIn(row(activity, i), R.id.tvTextLeft));
        }
        // All pushed ids get reported, so the backend shows nothing new.
        waitUntil("the pushed ids reported", () -> !NetUtil.checkHasNewMessage(userid, YzfCore.channelInfo.token));

        // The player logs in elsewhere, so the chat's token expires; then the socket drops.
        String expired = YzfCore.channelInfo.token;
        // Logging the same player in again gives a new token, which expires the chat's.
        String elsewhere = NetUtil.login("demo-sign", "", player, "", "", "", "", "", "").token;
        // The backend drops the chat's socket; the next message is sent while it is gone.
        backend.dropSocket(userid);
        say("agent", "text", "While you were away", "");
        waitForRows(activity, 13);
        assertEquals("While you were away", textIn(shown(activity, 12), R.id.tvTextLeft));
        // The chat holds a third token, neither the expired one nor the one from the other login,
        // so it logged in by itself.
        assertNotEquals(expired, YzfCore.channelInfo.token);
        assertNotEquals(elsewhere, YzfCore.channelInfo.token);
        // The socket opened with the expired token was refused; the next one, with the new token, stays.
        say("agent", "text", "Back again", "");
        // Arrives as a fourteenth row, so the socket with the new token delivers.
        waitForRows(activity, 14);

        // The chat ends with the activity: its socket closes and its timer stops.
        ChatFragment chat = activity.chatFragment;
        // The controller openIndex stored; destroying the activity ends the chat.
        controller.pause().stop().destroy();
        // The static socket field is cleared; cacheTimer is an instance field, read from the kept
        // fragment.
        waitUntil("the socket closed", () -> field(ChatFragment.class, null, "mWebSocket") == null);
        assertNull(field(ChatFragment.class, chat, "cacheTimer"));
    }

    @Test
    public void everyKindOfMessageShowsAndABotOptionSendsItsText() throws Exception {
        // All messages are sent before the chat opens, so they arrive as history in sending order.
        final MainActivity activity = openIndex("en", newPlayer());
        String picture = backend.getBaseUrl() + "/static/images/faq_screenshot.png";
        say("agent", "text", "Agent text", "");
        say("agent", "image", "", picture);
        say("user", "text", "Player text", "");
        say("user", "image", "", picture);
        // Four status kinds, each shown with its language word in tvAgent.
        say("agent", "agent", "", "");
        say("agent", "transfer", "", "");
        say("agent", "finish", "", "");
        say("AI", "EnterAI", "", "");
        // Survey content is a JSON object holding a session id.
        say("agent", "satisfaction", new JSONObject().put("sessionid", "s1"), "");
        // The bot's h5text content is a JSON string with the answer, the prompt and two options.
        say("AI", "h5text", new JSONObject().put("ai_content", "Bot answer").put("fuzzy_question_words", "Did you mean:")
                .put("select_list", new JSONArray().put("Option A").put("Option B")).toString(), "");
        clickContact(activity);
        waitForRows(activity, 10);

        assertEquals("Agent text", textIn(row(activity, 0), R.id.tvTextLeft));
        // Picture rows keep the sent url as the view's file path, on the left for the agent and on
        // the right for the player.
        assertEquals(picture, ((ChatImageView) row(activity, 1).findViewById(R.id.ivImageLeft)).getFilePath());
        assertEquals("Player text", textIn(row(activity, 2), R.id.tvTextRight));
        assertEquals(picture, ((ChatImageView) row(activity, 3).findViewById(R.id.ivImageRight)).getFilePath());
        String[] status = {"msgAgent", "msgTransfer", "msgFinish", "msgEnterAI"};
        // Rows 4 to 7 hold the status messages, compared with the words for msgAgent, msgTransfer,
        // msgFinish and msgEnterAI.
        for (int i = 0; i < 4; i++) {
            assertEquals(lang(status[i]), textIn(row(activity, 4 + i), R.id.tvAgent));
        }
        View satisfaction = row(activity, 8);
        assertEquals(lang("statisTitle"), textIn(satisfaction, R.id.tvStatisTitle));
        assertTrue(visible(satisfaction, R.id.btnStatisConfirm));

        // The on-screen bot row is used so the option click goes through the view the chat shows.
        View bot = shown(activity, 9);
        assertTrue(visible(bot, R.id.tvAiTitle1) && visible(bot, R.id.tvAiTitle2));
        assertEquals("Bot answer", textIn(bot, R.id.tvAiTitle1));
        assertEquals("Did you mean:", textIn(bot, R.id.tvAiTitle2));
        LinearLayout options = (LinearLayout) bot.findViewById(R.id.layoutAiResults);
        // One child per option, in order.
        assertEquals(2, options.getChildCount());
        assertEquals("Option A", ((TextView) options.getChildAt(0)).getText().toString());
        // Tapping Option B sends its text as a player message, the eleventh row on the right.
        options.getChildAt(1).performClick();
        waitForRows(activity, 11);
        assertEquals("Option B", textIn(shown(activity, 10), R.id.tvTextRight));
    }

    @Test
    public void satisfactionStarsFollowThePickAndConfirmReportsItAndARatedMessageKeepsItsStars() throws Exception {
        final MainActivity activity = openIndex("en", newPlayer());
        say("agent", "satisfaction", new JSONObject().put("sessionid", "s1"), "");
        // The second survey already has result 4, so it arrives rated.
        say("agent", "satisfaction", new JSONObject().put("sessionid", "s2").put("result", "4"), "");
        clickContact(activity);
        waitForRows(activity, 2);
        // Both survey rows are laid out, so their on-screen views take the clicks.
        final View open = shown(activity, 0);
        View rated = shown(activity, 1);
        assertNotNull(open);

        LinearLayout stars = (LinearLayout) open.findViewById(R.id.layoutStatisStars);
        // Child 2 is the third star: picking it shows the star3 wording and lights three stars.
        stars.getChildAt(2).performClick();
        assertEquals(lang("star3"), textIn(open, R.id.tvStatisDesc));
        assertStars(open, 3);
        open.findViewById(R.id.btnStatisConfirm).performClick();
        // Confirming reports the pick; the confirm button hides once it is done.
        waitUntil("the rating reported", () -> !visible(open, R.id.btnStatisConfirm));
        // The rating is written into the backend's first record, the s1 survey, as result 3.
        assertEquals("3", messages().get(0).getJSONObject("Content").getString("result"));

        // A rated survey shows no confirm button and its stored four stars; tapping the first star
        // leaves them as they are.
        assertFalse(visible(rated, R.id.btnStatisConfirm));
        assertEquals(lang("star4"), textIn(rated, R.id.tvStatisDesc));
        assertStars(rated, 4);
        ((LinearLayout) rated.findViewById(R.id.layoutStatisStars)).getChildAt(0).performClick();
        assertStars(rated, 4);
    }

    /**
     * Checks each of the five star views by the drawable resource it was made from: the first lit
     * ones use statis_active, the rest statis; with lit 3, stars 1 to 3 are active and stars 4 and
     * 5 are not.
     */
    private static void assertStars(View row, int lit) {
        LinearLayout stars = (LinearLayout) row.findViewById(R.id.layoutStatisStars);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            int shows = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals("star " + (i + 1), i < lit ? R.drawable.statis_active : R.drawable.statis, shows);
        }
    }

    @Test
    public void tappingALoadedPictureOpensItFullScreenAndATapOrBackClosesIt() throws Exception {
        final MainActivity activity = openIndex("en", newPlayer());
        say("agent", "image", "", backend.getBaseUrl() + "/static/images/faq_screenshot.png");
        clickContact(activity);
        waitForRows(activity, 1);
        final ChatImageView picture = (ChatImageView) shown(activity, 0).findViewById(R.id.ivImageLeft);
        // Waits until the ChatImageView's private imageBitmap is loaded, as the viewer shows that
        // bitmap.
        waitUntil("the picture", () -> field(ChatImageView.class, picture, "imageBitmap") != null);

        picture.performClick();
        // The click shows a dialog; the latest one is the viewer.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ImageView full = (ImageView) viewer.findViewById(R.id.iverHolder);
        // The full-screen view shows the very same Bitmap object as the chat's picture.
        assertSame(field(ChatImageView.class, picture, "imageBitmap"), ((BitmapDrawable) full.getDrawable()).getBitmap());
        ((View) full.getParent()).performClick();
        assertFalse(viewer.isShowing());

        // Tapping again shows the same dialog object once more, so the viewer is reused.
        picture.performClick();
        assertTrue(viewer.isShowing());
        // A full back key press, down then up, closes it.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(viewer.isShowing());
    }
}
