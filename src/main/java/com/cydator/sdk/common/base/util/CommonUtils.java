package com.cydator.sdk.common.base.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class CommonUtils {
    /**
     * Runs the task on the main looper.
     */
    public static void post(Runnable runnable) {
        // Always queued, even when called on the main thread, so the task runs after the current
        // one.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The device's CPU is x86 (its first ABI), even when the app itself runs ARM code.
     */
    public static boolean isX86() {
        // Checks the length first, so an empty ABI list gives false.
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}
