package com.common.log;

import android.util.Log;

/**
 * The app's one log class. The code calls it under many names (Logger and LogUtil in several packages);
 * every caller goes through this one.
 */
public class LogUtil {
    private static final String TAG = "SquareQuickLite";
    private static boolean debug = true;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /** Logs the calling method, as a mark that the code passed there. */
    public static void log() {
        if (debug) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
