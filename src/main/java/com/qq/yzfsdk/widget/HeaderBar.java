/*
 * A title bar that inflates the header_bar layout into itself, gives its back button a left arrow
 * icon, and lets callers set the back action and the title text.
 */
package com.qq.yzfsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.yzfsdk.R;

public class HeaderBar extends LinearLayout {

    public HeaderBar(Context cx, AttributeSet attrs) {
        super(cx, attrs);

        LayoutInflater.from(cx).inflate(R.layout.header_bar, this);

        Button btnHeaderBack = (Button)(findViewById(R.id.btnHeaderBack));
        Resources res = cx.getResources();
        Drawable chevronLeft = res.getDrawable(R.drawable.back);
        // setCompoundDrawables draws with the drawable's own bounds, so the arrow's size is set
        // here first from the icon dimensions.
        chevronLeft.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.arrowIconWidth), res.getDimensionPixelSize(R.dimen.arrowIconHeight));
        btnHeaderBack.setCompoundDrawables(chevronLeft, null, null, null);
    }

    /**
     * Looks the button up on each call; passing null removes the click action.
     */
    public void setOnBack(View.OnClickListener listener) {
        Button btnHeaderBack = (Button)(findViewById(R.id.btnHeaderBack));
        btnHeaderBack.setOnClickListener(listener);
    }

    /**
     * A null or empty text is ignored and the current title stays.
     */
    public void setTitle(String text) {
        if (text != null && !text.isEmpty()) {
            TextView title = (TextView)(findViewById(R.id.tvHeaderTitle));
            title.setText(text);
        }
    }
}
