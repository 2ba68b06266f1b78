package com.qq.yzfsdk.example;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.MainActivity;
import com.qq.yzfsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the help center as a game does and prints the index it shows. The properties
 * hc.lang, hc.sign, hc.userid, hc.data, hc.nickname, hc.lvl and hc.headimg give the arguments of
 * showHelpCenter (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHelpCenter {

    @Test
    public void show() throws Exception {
        String base = HelpCenterHost.backend().getBaseUrl();
        MainActivity activity = HelpCenterHost.open(System.getProperty("hc.lang", "en"),
                System.getProperty("hc.sign", "demo-sign"), System.getProperty("hc.userid", "player1"),
                System.getProperty("hc.data", ""), System.getProperty("hc.nickname", "Player One"),
                System.getProperty("hc.lvl", "12"), System.getProperty("hc.headimg", base + "/static/images/player.png"));
        HelpCenterHost.waitUntil("the index or the error panel", () -> {
            LinearLayout faqs = (LinearLayout) activity.findViewById(R.id.layoutFaqPanel);
            return activity.findViewById(R.id.layoutRefresh).isShown()
                    || (faqs != null && faqs.isShown() && faqs.getChildCount() > 0);
        });

        System.out.println("== Help center (" + base + ")");
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText());
        for (String text : HelpCenterHost.visibleTexts(activity.findViewById(R.id.layoutMain).getRootView())) {
            System.out.println("  " + text);
        }
    }
}
