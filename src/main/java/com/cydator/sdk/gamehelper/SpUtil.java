package com.cydator.sdk.gamehelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils;

/**
 * The speed-up state kept between starts: whether it is on and the slider position (0..10, where
 * 0 is x0.5 and N is xN).
 */
public class SpUtil {

    private static final String SP_NAME = "gamehelper_speed";
    private static final String KEY_ENABLE = "is_enable_speed";
    private static final String KEY_SPEED = "int_speed";

    /**
     * Needs GmLifecycleUtils to hold the application already. Every call opens the same private
     * file.
     */
    private static SharedPreferences sp() {
        return GmLifecycleUtils.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsEnableSpeed() {
        return sp().getBoolean(KEY_ENABLE, false);
    }

    /**
     * apply writes in the background. A read right after sees the new value, but a crash may lose
     * it.
     */
    public static void setIsEnableSpeed(boolean enable) {
        sp().edit().putBoolean(KEY_ENABLE, enable).apply();
    }

    /**
     * Defaults to position 1, which shows x1.
     */
    public static int getIntSpeed() {
        return sp().getInt(KEY_SPEED, 1);
    }

    /**
     * Stored as given, with no check against the 0..10 range.
     */
    public static void setIntSpeed(int position) {
        sp().edit().putInt(KEY_SPEED, position).apply();
    }
}
