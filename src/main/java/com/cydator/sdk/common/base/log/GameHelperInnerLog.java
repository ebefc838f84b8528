/*
 * Static logging wrapper whose methods drop every message unless the enableLog flag is set.
 * Messages sent without a tag go out under the tag "sg".
 */
package com.cydator.sdk.common.base.log;

import android.util.Log;

import com.cydator.sdk.common.BuildConfig;

public class GameHelperInnerLog {
    /**
     * Starts from BuildConfig.DEBUG, which parses to true, so this logger is on by default.
     * Nothing in this class turns it off again.
     */
    private static boolean enableLog = BuildConfig.DEBUG;

    public static void w(String message) {
        if (!isEnable()) {
            return;
        }
        Log.w("sg", message);
    }


    public static void i(String message) {
        if (!isEnable()) {
            return;
        }
        Log.i("sg", message);
    }

    public static void i(String tag, String message) {
        if (!isEnable()) {
            return;
        }
        Log.i(tag, message);
    }

    public static void d(String message) {
        if (!isEnable()) {
            return;
        }
        Log.d("sg", message);
    }

    public static void d(String tag, String message) {
        if (!isEnable()) {
            return;
        }
        Log.d(tag, message);
    }

    public static void e(String message) {
        if (!isEnable()) {
            return;
        }
        Log.e("sg", message);
    }

    public static void e(String tag, String message) {
        if (!isEnable()) {
            return;
        }
        Log.e(tag, message);
    }

    public static void e(Exception e) {
        // Turns the stack trace into text and routes it through e(String), so it uses the tag "sg"
        // and the same enable check.
        e(Log.getStackTraceString(e));
    }

    public static void enableLog() {
        GameHelperInnerLog.enableLog = true;
    }

    private static boolean isEnable() {
        return GameHelperInnerLog.enableLog;
    }
}
