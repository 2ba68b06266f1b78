/*
 * Passes a tag and message straight to Android's error-level log.
 */
package com.tencent.vmp.utils;

import android.util.Log;

public class LogUtils {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
