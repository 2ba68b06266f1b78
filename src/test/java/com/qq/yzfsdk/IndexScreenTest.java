package com.qq.yzfsdk;

import static com.qq.yzfsdk.example.HelpCenterHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.example.HelpCenterHost;
import com.qq.yzfsdk.widget.ChatImageView;
import com.qq.yzfsdk.widget.RedHotButton;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest extends HelpCenterTestBase {

    /**
     * getDeclaredField searches only the target's own class, so the field must be declared there
     * and not in a superclass, or NoSuchFieldException is thrown; setAccessible lets the private
     * widget fields be read.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void opensTheIndexInTheSdkLanguageWithEitherOverload() {
        // openIndex waits until the FAQ panel holds five rows, so the title below is already the
        // loaded index's.
        MainActivity chinese = openIndex("zh_CN", newPlayer());
        assertEquals("帮助", title(chinese));

        // "ja" is not among the channel's languages: the channel's basic language is used.
        MainActivity fallback = HelpCenterHost.open("ja", "demo-sign", "", "data-" + newPlayer(), "Nick", "7", "");
        // HelpCenterHost.open does not wait, and the empty userid picks the data overload; the
        // "data-" prefix keeps the data string unique per run.
        waitForIndex(fallback);
        assertEquals("Help Center", title(fallback));
    }

    @Test
    public void sameGameSessionKeepsItsLoginAnotherPlayerLogsInAgain() {
        String player = newPlayer();
        openIndex("en", player);
        // Kept as a reference, so the checks below compare identity rather than content.
        Object firstLogin = YzfCore.channelInfo;
        openIndex("zh_CN", player);
        // Reference equality shows the same player in another language gets no new login object.
        assertTrue(firstLogin == YzfCore.channelInfo);

        openIndex("en", newPlayer());
        // A different player replaces channelInfo with a new object holding another userid.
        assertFalse(firstLogin == YzfCore.channelInfo);
        assertFalse(((com.qq.yzfsdk.bean.ChannelInfo) firstLogin).userid.equals(YzfCore.channelInfo.userid));
    }

    @Test
    public void failedLoginShowsTheGuideAndRetryLogsInAgain() {
        // The unknown sign makes the login fail, which shows the error panel instead of the index.
        MainActivity activity = HelpCenterHost.open("en", "no-such-sign", newPlayer(), "", "Nick", "7", "");
        waitForErrorPanel(activity);
        assertEquals("Page loading error,please click to try again", text(activity, R.id.tvErrorTip));
        assertEquals("Retry", text(activity, R.id.btnRefresh));

        // The retry reads the sign from the shared YzfCore.cfg, not from the first call's
        // argument, so it is changed there before clicking.
        YzfCore.cfg.sign = "demo-sign";
        activity.findViewById(R.id.btnRefresh).performClick();
        waitForIndex(activity);
    }

    @Test
    public void indexShowsPlayerHotFaqsAndGroupsAndRefreshFetchesAgain() throws Exception {
        String avatar = backend.getBaseUrl() + "/static/images/player.png";
        final MainActivity activity = HelpCenterHost.open("en", "demo-sign", newPlayer(), "", "Nick", "7", avatar);
        waitForIndex(activity);

        assertEquals("Nick", text(activity, R.id.tvNickname));
        assertEquals("lv.7", text(activity, R.id.tvLevel));
        final ChatImageView avatarView = (ChatImageView) activity.findViewById(R.id.ivAvatarIcon);
        // The view keeps the address exactly as passed in.
        assertEquals(avatar, avatarView.getFilePath());
        // imageBitmap is private and is set only once the picture has loaded, so it is polled by
        // reflection.
        waitUntil("the avatar", () -> {
            try {
                return field(avatarView, "imageBitmap") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        LinearLayout faqs = (LinearLayout) activity.findViewById(R.id.layoutFaqPanel);
        // Each FAQ row is a LinearLayout whose first child is its title; row 0 is a notice shown
        // in R.color.tips, row 1 a plain question in R.color.text.
        TextView notice = (TextView) ((LinearLayout) faqs.getChildAt(0)).getChildAt(0);
        TextView plain = (TextView) ((LinearLayout) faqs.getChildAt(1)).getChildAt(0);
        assertEquals("Server maintenance notice", notice.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.tips), notice.getCurrentTextColor());
        assertEquals("My top-up has not arrived", plain.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text), plain.getCurrentTextColor());
        // Row 4 is the fifth and last row, the count waitForIndex waits for.
        assertEquals("I forgot my password", ((TextView) ((LinearLayout) faqs.getChildAt(4)).getChildAt(0)).getText().toString());

        // Group slots are numbered from 1; slot 2 holds the second group of the sample data.
        assertEquals("Payment", text(activity, R.id.groupTitle2));
        assertEquals("Top-ups, orders and refunds", text(activity, R.id.groupDesc2));
        assertTrue(((ChatImageView) activity.findViewById(R.id.groupIcon2)).getFilePath().endsWith("/group_payment.png"));
        // The sample data has three groups, so slot 4 is left blank.
        assertEquals("", text(activity, R.id.groupTitle4));

        // The app id appears twice in the cache path, once as the directory and once in the folder
        // name, and the language ends the file name.
        File saved = new File(activity.getFilesDir(), "yzf/demo_app/demo_app_faqs/data_en.json");
        // Three groups, matching the blank fourth slot above.
        assertEquals(3, new JSONObject(FileUtil.getFile(saved.getParent(), saved.getName())).getJSONArray("groups").length());

        // Without FAQ files the lists are missing: the error panel; the refresh fetches again.
        YzfCore.channelInfo.authorizer_appid = "no_such_app";
        // With an app id that has no FAQ files, the refresh finds no lists and shows the error
        // panel.
        activity.findViewById(R.id.btnRefresh).performClick();
        waitForErrorPanel(activity);
        // The app id is put back so the next refresh finds the files and the main layout shows
        // again.
        YzfCore.channelInfo.authorizer_appid = "demo_app";
        activity.findViewById(R.id.btnRefresh).performClick();
        waitUntil("the index again", () -> activity.findViewById(R.id.layoutMain).isShown());
    }

    @Test
    public void redDotShowsUnreadAgentMessagesAndClearsOnClick() throws Exception {
        String player = newPlayer();
        openIndex("en", player);
        // The backend addresses the player by the userid from the login, not by the id passed to
        // openIndex.
        backend.agentSend(new JSONObject().put("userid", YzfCore.channelInfo.userid)
                .put("MsgType", "text").put("Content", "Your ticket was answered"));

        // Reopening as the same player reuses the login, and the index then sees the unread agent
        // message.
        MainActivity activity = openIndex("en", player);
        final RedHotButton contact = (RedHotButton) activity.findViewById(R.id.btnContact);
        waitUntil("the red dot", () -> {
            try {
                return (Boolean) field(contact, "showRedHot");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The click clears the dot and switches to the chat screen titled "Live chat".
        contact.performClick();
        assertFalse((Boolean) field(contact, "showRedHot"));
        assertEquals("Live chat", title(activity));
    }

    @Test
    public void backPopsToThePreviousScreenWithItsTitleAndClosesAtTheFirst() {
        final MainActivity activity = openIndex("en", newPlayer());
        // A switch that fails, here while the activity is stopped, leaves back as it was.
        controller.pause().stop();
        // The switch is attempted while the activity is stopped; the back presses below show it
        // left no entry behind.
        activity.transactionToChat();
        controller.restart().resume();
        // Group 1 of the sample data is "Account", shown by the group screen's name once it loads.
        activity.findViewById(R.id.layoutGroup1).performClick();
        waitUntil("the group", () -> "Account".equals(text(activity, R.id.tvGroupName)));
        ((LinearLayout) activity.findViewById(R.id.layoutFaqList)).getChildAt(0).performClick();
        waitUntil("the FAQ", () -> activity.findViewById(R.id.tvFaqTitle) != null
                && activity.findViewById(R.id.tvFaqTitle).isShown());
        // The contact link on the FAQ screen opens the chat, the fourth screen on the back stack.
        activity.findViewById(R.id.tvContactLink).performClick();
        waitUntil("the chat", () -> activity.findViewById(R.id.chatRecycler) != null
                && activity.findViewById(R.id.chatRecycler).isShown());
        assertEquals("Live chat", title(activity));

        // Each back press restores the previous screen together with its own title, here "Help
        // Center" again.
        activity.findViewById(R.id.btnHeaderBack).performClick();
        waitUntil("the FAQ again", () -> activity.findViewById(R.id.tvFaqTitle).isShown());
        assertEquals("How do I bind my account?", text(activity, R.id.tvFaqTitle));
        assertEquals("Help Center", title(activity));

        activity.findViewById(R.id.btnHeaderBack).performClick();
        waitUntil("the group again", () -> activity.findViewById(R.id.tvGroupName).isShown());
        assertEquals("Account", text(activity, R.id.tvGroupName));

        activity.findViewById(R.id.btnHeaderBack).performClick();
        waitUntil("the index again", () -> activity.findViewById(R.id.layoutFaqPanel).isShown());
        assertEquals("Help Center", title(activity));
        // The index is the first screen, so the activity is still open here.
        assertFalse(activity.isFinishing());

        // Four presses lead from chat to closing, so the failed switch added no extra step.
        activity.findViewById(R.id.btnHeaderBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkCrashIsLoggedThenSentAtTheNextIndexAndDeleted() throws Exception {
        MainActivity activity = openIndex("en", newPlayer());
        // The crash log lives under the app's files directory, in cache/except_log.
        final File log = new File(activity.getFilesDir(), "cache/except_log");
        // The handler in place after the index opened decides which crashes are written to the
        // log.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        Throwable gameCrash = new IllegalStateException("game crash");
        // A stack trace holding only a game frame counts as a game crash, so no log is written.
        gameCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.game.Main", "run", "Main.java", 1)});
        handler.uncaughtException(Thread.currentThread(), gameCrash);
        assertFalse(log.exists());

        Throwable sdkCrash = null;
        try {
            // Parsing invalid text inside the SDK's Message bean throws, giving a crash from SDK
            // code.
            new com.qq.yzfsdk.bean.Message("not json");
        } catch (Throwable e) {
            sdkCrash = e;
        }
        assertNotNull(sdkCrash);
        handler.uncaughtException(Thread.currentThread(), sdkCrash);
        // The SDK crash is written to the log file.
        assertTrue(log.exists());
        // Counted before, so the new report is the one at this index.
        int before = backend.crashReports().size();

        // Opening the index again sends the log to the backend and then deletes the file.
        openIndex("en", newPlayer());
        waitUntil("the crash report", () -> !log.exists());
        String report = backend.crashReports().get(before);
        // The report starts with the package name and carries the exception class in its trace
        // part.
        assertTrue(report, report.startsWith("pkgname:com.qq.yzfsdk;") && report.contains("trace:org.json.JSONException"));
    }
}
