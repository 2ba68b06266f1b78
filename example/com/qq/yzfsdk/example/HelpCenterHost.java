package com.qq.yzfsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.yzfsdk.Config;
import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.YzfCore;
import com.qq.yzfsdk.standin.StandInBackend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host game's part, run under Robolectric: a game screen that opens the help center with
 * YzfCore.showHelpCenter, and the MainActivity that this call starts. The stand-in backend with
 * the sample data listens where Config points.
 */
public class HelpCenterHost {
    private static StandInBackend backend;

    /**
     * Starts the stand-in backend once, on the port of Config's base address.
     */
    public static synchronized StandInBackend backend() throws Exception {
        if (backend == null) {
            backend = new StandInBackend(new File("stubs/data"));
            backend.start(HttpUrl.parse(Config.baseUrl).port());
        }
        return backend;
    }

    /**
     * The game's help button: with a userid the player overload, else the data overload.
     */
    public static MainActivity open(String lang, String sign, String userid, String data,
                                    String nickname, String lvl, String headimg) {
        return start(lang, sign, userid, data, nickname, lvl, headimg).get();
    }

    /**
     * As open, handing back the controller that pauses, stops or destroys the MainActivity.
     */
    public static ActivityController<MainActivity> start(String lang, String sign, String userid, String data,
                                                         String nickname, String lvl, String headimg) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        if (userid != null && !userid.isEmpty()) {
            YzfCore.showHelpCenter(game, lang, sign, userid, nickname, lvl, headimg, "", "", "", "", "");
        } else {
            YzfCore.showHelpCenter(game, lang, sign, data, nickname, lvl, headimg);
        }
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The texts of the visible text views under root, in layout order.
     */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
