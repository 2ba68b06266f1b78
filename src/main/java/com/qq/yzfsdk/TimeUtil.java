/*
 * Formats a Unix time in seconds as a local date string, with or without the year, and returns an
 * empty string on failure.
 */
package com.qq.yzfsdk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String format(int createTime) {
        return format(createTime, true);
    }

    public static String format(int createTime, Boolean includeYear) {
        Date date = null;
        String ret = "";
        try {
            // The 1000L makes the multiplication long, so seconds such as 2,000,000,000 scale to
            // milliseconds without int overflow.
            date = new Date(createTime * 1000L);

            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(includeYear ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm");
            ret = mSimpleDateFormat.format(date);
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
        return ret;
    }

}
