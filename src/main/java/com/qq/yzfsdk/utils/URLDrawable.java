/*
 * Forwards each drawing call to the drawable that is set once loading finishes; until then every
 * call does nothing.
 */
package com.qq.yzfsdk.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder that draws nothing until its drawable is set after the download.
 */
public class URLDrawable extends Drawable {
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reports transparent while empty, matching the fact that nothing is drawn.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
