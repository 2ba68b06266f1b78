/*
 * Package-private no-argument callback linking the viewer view, the dialog wrapper and the caller.
 */
package com.qq.yzfsdk.preview;

/**
 * Dismiss listener
 */
interface OnDismissListener {

    void onDismiss();
}
