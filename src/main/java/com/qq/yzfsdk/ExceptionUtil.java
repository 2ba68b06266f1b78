package com.qq.yzfsdk;

import android.util.Log;

public class ExceptionUtil {
    /**
     * Logs the throwable when Config.DEBUG is on; never throws.
     */
    public static void print(Throwable e) {
        if (Config.DEBUG && e != null) {
            try {
                Log.e(YzfCore.TAG, e.toString(), e);
            } catch (Throwable ex) {
            }
        }
    }
}
