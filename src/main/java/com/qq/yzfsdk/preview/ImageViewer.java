/*
 * Shows a bitmap full screen in a translucent alert dialog through one shared static instance.
 * build must run first: it stores the context and creates the dialog and its ImageViewerView, and
 * show does nothing until then. Otherwise show loads the bitmap and listener into the view and
 * opens the dialog. A tap on the view calls back into onDismiss, which dismisses the dialog, and
 * the dialog's own dismiss listener then notifies the caller's listener.
 */
package com.qq.yzfsdk.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

/**
 * Bitmap viewer
 */
public class ImageViewer implements DialogInterface.OnKeyListener, OnDismissListener {

    private static final String TAG = "ImageViewer";

    private static final ImageViewer instance = new ImageViewer();

    private static Context context;

    /***
     * create alert dialog
     */
    protected void createDialog(Context context) {
        this.viewer = new ImageViewerView(context);
        this.viewer.setOnDismissListener(this);
        this.dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                .setView(this.viewer).setOnKeyListener(this).create();
        this.dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface di) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Each call replaces the dialog and view, so later shows use the latest context.
     */
    public static void build(Context context) {
        ImageViewer.context = context;
        instance.createDialog(context);
    }

    public static void show(Bitmap bitmap) {
        show(bitmap, null);
    }

    /**
     * A null listener clears any earlier one, since setViewSource always overwrites it.
     */
    public static void show(Bitmap bitmap, OnDismissListener onDismissListener) {
        if (context != null) {
            instance.setViewSource(bitmap, onDismissListener);
            instance.show();
        }
    }

    private AlertDialog dialog;
    private ImageViewerView viewer;
    private Bitmap bitmap;
    private OnDismissListener onDismissListener;

    private ImageViewer() {

    }

    @Override
    public void onDismiss() {
        this.dialog.dismiss();
    }

    /***
     * when press back cancel the dialog
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Cancels only on a back key release that was not canceled; returning true consumes every
        // key, so the dialog's default key handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !event.isCanceled()) {
            this.dialog.cancel();
        }
        return true;
    }

    protected void setViewSource(Bitmap bitmap, OnDismissListener onDismissListener) {
        this.bitmap = bitmap;
        this.onDismissListener = onDismissListener;
        this.viewer.setBitmapResource(bitmap);
    }

    protected void show() {
        this.dialog.show();
    }
}
