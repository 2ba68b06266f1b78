/*
 * Full-screen layout holding an ImageView for one bitmap, enlarging a small bitmap to fit when the
 * view gets its size. A click anywhere on the layout is forwarded to the registered
 * OnDismissListener, which ImageViewer uses to close its dialog.
 */
package com.qq.yzfsdk.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.yzfsdk.ExceptionUtil;
import com.qq.yzfsdk.R;

/**
 * Bitmap viewer view
 */
public class ImageViewerView extends RelativeLayout implements OnDismissListener {

    private OnDismissListener onDismissListener;
    private ImageView ivHolder;
    private Bitmap bitmap;

    /***
     * Construct the component
     * 
     * @param context
     */
    public ImageViewerView(Context context) {
        super(context);
        this.init();
    }

    /***
     * Construct the component
     * 
     * @param context
     * @param attrs
     */
    public ImageViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /***
     * Construct the component with theme
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ImageViewerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Every constructor runs this; ivHolder must be set before setBitmapResource, which uses it
     * without a null check.
     */
    private void init() {
        inflate(getContext(), R.layout.image_viewer, this);
        this.ivHolder = (ImageView) this.findViewById(R.id.iverHolder);
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    }

    /**
     * Scaling happens only here, so a bitmap set after the last size change stays unscaled until
     * the size changes again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.bitmap != null) {
            try {
                float viewWidth = this.getWidth();
                float viewHeight = this.getHeight();

                float bitmapWidth = this.bitmap.getWidth();
                float bitmapHeight = this.bitmap.getHeight();

                // Only a bitmap smaller than the view in both dimensions is enlarged; larger or
                // zero-sized bitmaps keep the plain setImageBitmap result.
                if (bitmapWidth > 0 && bitmapHeight > 0 && bitmapWidth < viewWidth
                        && bitmapHeight < viewHeight) {

                    float scaleWidth = viewWidth / bitmapWidth;
                    float scaleHeight = viewHeight / bitmapHeight;

                    // Takes the smaller ratio so both sides fit: a 1080x1920 view with a 540x480
                    // bitmap gives ratios 2 and 4, scale 2, bounds 1080x960.
                    float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;

                    Drawable drawable = new BitmapDrawable(this.bitmap);
                    drawable.setBounds(0, 0, (int) (bitmapWidth * scale),
                            (int) (bitmapHeight * scale));
                    ivHolder.setImageDrawable(drawable);
                }
            } catch (Throwable error) {
                // Any failure while scaling is printed, and the image set earlier stays shown.
                ExceptionUtil.print(error);
            }
        }
    }

    /**
     * A null bitmap is ignored, leaving the previous bitmap both displayed and used by
     * onSizeChanged.
     */
    public void setBitmapResource(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.ivHolder.setImageBitmap(bitmap);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
