/*
 * Forwards log messages to android.util.Log at the matching level (info, verbose, debug, warn,
 * error), each guarded by one constant flag so all logging can be switched off in one place.
 */
package com.ls.realtimetranslation.util.log;

import android.util.Log;

public class Logger {
    /**
     * When set to false, every method below returns without calling Log.
     */
    private static final boolean LOG_ENABLE = true;//开关

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
