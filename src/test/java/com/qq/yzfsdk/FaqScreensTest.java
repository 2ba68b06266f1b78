/*
 * Drives the FAQ screens from the index: a group's FAQ list, a FAQ detail rendered from HTML with
 * its picture, the contact link into the chat, and the error panel for a FAQ that cannot be
 * loaded. Each test opens the index for a fresh player through HelpCenterTestBase, clicks through
 * the views, and waits with waitUntil wherever content arrives from the backend later.
 */
package com.qq.yzfsdk;

import static com.qq.yzfsdk.example.HelpCenterHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.utils.URLDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest extends HelpCenterTestBase {

    /**
     * Reads each child of layoutFaqList as a TextView title, in list order; a child of another
     * type fails the cast.
     */
    private static List<String> rows(MainActivity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.layoutFaqList);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void groupClickListsItsFaqsAndARowOpensTheDetail() {
        final MainActivity activity = openIndex("en", newPlayer());
        // layoutGroup2 opens the Payment group; its list is compared in full and in order.
        activity.findViewById(R.id.layoutGroup2).performClick();
        waitUntil("the payment group", () -> "Payment".equals(text(activity, R.id.tvGroupName)));
        assertEquals("Top-ups, orders and refunds", text(activity, R.id.tvGroupDesc));
        assertEquals(List.of("My top-up has not arrived", "How do I ask for a refund?",
                "Which payment methods are supported?"), rows(activity));

        // The same screen shown again for another group shows that group.
        activity.findViewById(R.id.btnHeaderBack).performClick();
        // The group views belong to the index, so it must be shown again before the next group is
        // clicked.
        waitUntil("the index", () -> activity.findViewById(R.id.layoutFaqPanel).isShown());
        activity.findViewById(R.id.layoutGroup3).performClick();
        waitUntil("the gameplay group", () -> "Gameplay".equals(text(activity, R.id.tvGroupName)));
        // The reused screen lists the Gameplay group's two FAQs and none of Payment's.
        assertEquals(List.of("How do daily rewards work?", "How do I join a team event?"), rows(activity));

        ((LinearLayout) activity.findViewById(R.id.layoutFaqList)).getChildAt(1).performClick();
        // The detail's title view can appear before its content is filled, so both are awaited.
        waitUntil("the detail", () -> activity.findViewById(R.id.tvFaqTitle) != null
                && text(activity, R.id.tvFaqContent).length() > 0);
        assertEquals("How do I join a team event?", text(activity, R.id.tvFaqTitle));
    }

    /**
     * On a narrow screen, where the page's picture is wider than the text.
     */
    @Test
    @Config(qualifiers = "w200dp")
    public void detailShowsTheHtmlWithItsImagesAndTheContactLinkOpensTheChat() {
        final MainActivity activity = openIndex("en", newPlayer());
        // The third hot FAQ row: "How do I bind my account?", whose page has a picture.
        ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.layoutFaqPanel)).getChildAt(2)).getChildAt(0).performClick();
        // Done when the content is Spanned HTML with exactly one ImageSpan whose URLDrawable has
        // its loaded drawable set.
        waitUntil("the picture of the page", () -> {
            TextView content = (TextView) activity.findViewById(R.id.tvFaqContent);
            // Before the detail shows, the view is missing or holds plain text.
            if (content == null || !(content.getText() instanceof Spanned)) {
                return false;
            }
            Spanned html = (Spanned) content.getText();
            ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
            return images.length == 1 && ((URLDrawable) images[0].getDrawable()).drawable != null;
        });
        assertEquals("How do I bind my account?", text(activity, R.id.tvFaqTitle));
        TextView content = (TextView) activity.findViewById(R.id.tvFaqContent);
        Spanned html = (Spanned) content.getText();
        // The loaded picture's width must be positive and fit inside the TextView on the
        // 200dp-wide screen; the failure message gives both widths.
        int shown = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable().getBounds().width();
        assertTrue(shown + " in " + content.getWidth(), shown > 0 && shown <= content.getWidth());
        assertTrue(text(activity, R.id.tvFaqContent).contains("Settings"));
        // The help guide lines around the contact link show their sample wording.
        assertEquals("Please", text(activity, R.id.tvHelpGuides));
        assertEquals("if the content does not help", text(activity, R.id.tvHelpGuides2));

        activity.findViewById(R.id.tvContactLink).performClick();
        // The header switches to the chat title at once; the chat list shows later.
        assertEquals("Live chat", title(activity));
        waitUntil("the chat", () -> activity.findViewById(R.id.chatRecycler).isShown());
    }

    @Test
    public void missingFaqShowsTheErrorPanel() {
        final MainActivity activity = openIndex("en", newPlayer());
        Bundle missing = new Bundle();
        // An id the sample data has no FAQ for, opened directly through transactionToFaqDetail.
        missing.putString("faq_id", "4040");
        missing.putString("title", "Gone");
        activity.transactionToFaqDetail(missing);
        // Loading fails, so the detail screen shows the refresh panel.
        waitForErrorPanel(activity);

        // Back to the index, whose refresh brings the main panel back.
        activity.findViewById(R.id.btnHeaderBack).performClick();
        activity.findViewById(R.id.btnRefresh).performClick();
        waitUntil("the index", () -> activity.findViewById(R.id.layoutFaqPanel).isShown());
    }
}
