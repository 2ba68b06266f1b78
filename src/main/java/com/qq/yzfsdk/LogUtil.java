/*
 * Writes an info log only when Config.DEBUG is on and tag and message are both non-empty,
 * returning Log.i's result, or -1 when skipped or when logging throws.
 */
package com.qq.yzfsdk;

import android.util.Log;

public class LogUtil {
    public static int i(String tag, String msg) {
        int ret = -1;

        if (Config.DEBUG &&
            tag != null && !tag.isEmpty() &&
            msg != null && !msg.isEmpty()) {
            try {
                ret = Log.i(tag, msg);
            } catch (Throwable e) {
                ExceptionUtil.print(e);
            }
        }

        return ret;
    }
}
