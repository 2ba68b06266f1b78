/*
 * Installs a process-wide default crash handler for traces that mention the SDK package. For each
 * such trace it records a key:value; summary of app, user and language context plus a shortened
 * trace, URL-encoded into a file in app storage. reportLog later reads that file, uploads it
 * through NetUtil on a new thread and deletes it. init must run first, because it sets curContext,
 * which every file helper passes to getFileDirPath. After logging, each crash still goes on to
 * whichever default handler was set before.
 */
package com.qq.yzfsdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.qq.yzfsdk.bean.ChannelInfo;

import java.io.File;
import java.net.URLEncoder;

public class UncaughtExceptionHandler {

    static final String YZF_PACKAGE_NAME = "com.qq.yzfsdk";

    private static final String logFilename = "except_log";
    private static final String debugFilename = "debug_log";
    /**
     * A directory is used for logs only when it has at least 5,000,000 bytes free.
     */
    private static final long minmunsize = 5000000;
    /**
     * Traces longer than this many characters are cut to their first 200 before storage.
     */
    private static final int maxTraceLength = 200;
    private static Context curContext;
    /**
     * The handler this class set, kept so that a repeated init can be detected.
     */
    private static Thread.UncaughtExceptionHandler installed;

    private static String formatError(String key, String value) {
        return key + ":" + value + ";";
    }

    /**
     * Builds entries such as pkgname:x;appid:y; in a fixed order. appid and userid come from the
     * channel info, and cLang, cuserid and data from the setting, each left empty when its source
     * is null. An exception part way through returns what was built so far.
     */
    static String getErrorMap(Context context, Thread t, String stackTrace) {
        String error = "";
        try {
            error += formatError("pkgname", context.getPackageName());

            String appid = "";
            String userid = "";
            String cuserid = "";
            String data = "";
            String cLang = "";
            String sdkLang = YzfCore.getSDKLanguage();

            ChannelInfo channelInfo = YzfCore.getChannelInfo();
            if (channelInfo != null) {
                appid = channelInfo.authorizer_appid;
                userid = channelInfo.userid;
            }

            Setting setting = YzfCore.getSetting();
            if (setting != null) {
                cLang = setting.lang;
                cuserid = setting.userid;
                data = setting.data;
            }

            error += formatError("appid", appid);
            error += formatError("userid", userid);

            error += formatError("cLang", cLang);
            error += formatError("sdkLang", sdkLang);

            error += formatError("cuserid", cuserid);
            error += formatError("data", data);

            // A 500-character trace keeps characters 0 to 199; a null trace is written as the text
            // null by the concatenation.
            if (stackTrace != null && !stackTrace.isEmpty() && stackTrace.length() > maxTraceLength) {
                stackTrace = stackTrace.substring(0, maxTraceLength);
            }
            error += formatError("trace", stackTrace);
        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
        return error;
    }

    /**
     * Uses internal files/cache when internal storage has at least 5,000,000 bytes free. Otherwise
     * it falls back to the external cache files directory if storage is mounted and that directory
     * has the same space, and returns null if neither qualifies. The chosen directory is created
     * when needed, and null is returned if it cannot be.
     */
    private static String getFileDirPath(Context context) {
        String dirPath;

        File baseDir;
        long freeSpace = context.getFilesDir().getFreeSpace();
        if (freeSpace >= minmunsize) {
            dirPath = context.getFilesDir().getAbsolutePath() + "/cache";
            baseDir = new File(dirPath);
        } else {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return null;
            }

            baseDir = context.getExternalFilesDir("cache");
            if (baseDir == null || baseDir.getFreeSpace() < minmunsize) {
                return null;
            }
            dirPath = baseDir.getAbsolutePath();
        }

        boolean isAvailable = baseDir.exists() || baseDir.mkdirs();
        return (isAvailable ? dirPath : null);
    }

    /**
     * Sets curContext on every call but installs the handler only once; the handler keeps the
     * context from the call that installed it.
     */
    public static void init(final Context context) {
        curContext = context;
        // Installed once: a later opening must not wrap the handler around itself again.
        if (installed != null && Thread.getDefaultUncaughtExceptionHandler() == installed) {
            return;
        }
        // Captured before the replacement so that crashes can be forwarded to it afterwards.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(installed = new Thread.UncaughtExceptionHandler() {

            /**
             * Logs crashes coming from the SDK, then passes them on to the previous handler.
             */
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (e != null) {
                    try {
                        String trace = Log.getStackTraceString(e);
                        // Only traces that mention the SDK package are logged; all others go
                        // straight on to the previous handler.
                        if (isSelfException(trace)) {
                            String error = getErrorMap(context, t, trace);
                            if (error != null && !error.isEmpty()) {
                                writeLog(error);
                            }
                        }
                    } catch (Throwable ex) {
                        ExceptionUtil.print(ex);
                    }
                }

                // Forwarding happens even when logging failed, since the try above catches
                // everything; with no previous handler nothing further is done here.
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    static Boolean isSelfException(String trace) {
        // A plain substring test, so a frame from this package or any subpackage anywhere in the
        // trace qualifies.
        return trace.contains(YZF_PACKAGE_NAME);
    }

    /**
     * Reads the stored crash log on the calling thread and, if it has content, uploads it on a new
     * thread. The file is deleted after reportUncatchException returns; that method only prints
     * its own failures, so deletion follows whether or not the upload succeeded.
     */
    public static void reportLog() {
        try {
            final String filePath = getFileDirPath(curContext);
            if (filePath == null) {
                return;
            }

            final String content = FileUtil.getFile(filePath, logFilename);
            if (content == null || content.isEmpty()) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetUtil.reportUncatchException(content);
                        FileUtil.deleteFile(filePath + "/" + logFilename);
                    } catch (Throwable ex) {
                        ExceptionUtil.print(ex);
                    }
                }
            }).start();

        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
    }

    /**
     * Saves msg URL-encoded to debug_log; every failure is dropped silently.
     */
    static void writeDebugLog(String msg) {
        try {
            String filePath = getFileDirPath(curContext);
            if (filePath == null) {
                return;
            }

            FileUtil.saveFile(URLEncoder.encode(msg, "UTF-8"), filePath, debugFilename, false);

        } catch (Throwable ex) {
        }
    }

    static void writeLog(String errorMap) {
        try {
            String filePath = getFileDirPath(curContext);
            if (filePath == null) {
                return;
            }

            // Stored in UTF-8 URL-encoded form so that reportLog can pass the text on as an
            // already-encoded query value.
            FileUtil.saveFile(URLEncoder.encode(errorMap, "UTF-8"), filePath, logFilename, false);

        } catch (Throwable ex) {
            ExceptionUtil.print(ex);
        }
    }

}
