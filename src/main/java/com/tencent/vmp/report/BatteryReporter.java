package com.tencent.vmp.report;

import android.util.Log;

/**
 * Reports each change of picture quality. The analytics service is not here: the report is
 * recorded in the log.
 */
public class BatteryReporter {
    private static final String TAG = BatteryReporter.class.getSimpleName();

    public static void report(String quality, String temperature) {
        Log.i(TAG, "quality=" + quality + ", temperature=" + temperature);
    }
}
