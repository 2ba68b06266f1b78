package com.qq.yzfsdk;

import static com.qq.yzfsdk.example.HelpCenterHost.waitUntil;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.example.HelpCenterHost;
import com.qq.yzfsdk.standin.StandInBackend;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the help center as the host game does, against the stand-in backend with the sample data.
 */
public abstract class HelpCenterTestBase {
    private static final AtomicInteger players = new AtomicInteger();

    protected StandInBackend backend;

    /**
     * The controller of the MainActivity that openIndex opened last.
     */
    protected static ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = HelpCenterHost.backend();
    }

    /**
     * A player id not used before, so each test logs in afresh with its own chat.
     */
    protected static String newPlayer() {
        return "player" + System.nanoTime() + "_" + players.incrementAndGet();
    }

    protected static MainActivity openIndex(String lang, String userid) {
        controller = HelpCenterHost.start(lang, "demo-sign", userid, "", "Nick", "7", "");
        MainActivity activity = controller.get();
        waitForIndex(activity);
        return activity;
    }

    protected static void waitForIndex(final MainActivity activity) {
        waitUntil("the index", () -> {
            LinearLayout faqs = (LinearLayout) activity.findViewById(R.id.layoutFaqPanel);
            return faqs != null && faqs.isShown() && faqs.getChildCount() == 5;
        });
    }

    protected static void waitForErrorPanel(final MainActivity activity) {
        waitUntil("the error panel", () -> activity.findViewById(R.id.layoutRefresh).isShown());
    }

    protected static String title(MainActivity activity) {
        return text(activity, R.id.tvHeaderTitle);
    }

    protected static String text(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
