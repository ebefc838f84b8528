package com.cydator.sdk.gamehelper;

import android.app.Activity;

/**
 * The bridge to the SDK's native library: the hook config, the game's speed and the engine calls
 * that only native code can make.
 */
public class Jni {

    /**
     * Built eagerly, but the native library is loaded only when getInstance or loadLib runs.
     */
    private static final Jni instance = new Jni();
    private static boolean hasLoaded = false;

    private Jni() {
    }

    public static Jni getInstance() {
        loadLib();
        return instance;
    }

    /**
     * Synchronized so two threads cannot both load the library. After the first load, calls return
     * at once.
     */
    public static synchronized void loadLib() {
        if (hasLoaded) {
            return;
        }
        System.loadLibrary("gamehelper");
        hasLoaded = true;
    }

    public native boolean isH5Game(Activity activity);

    public native String getAppName(Activity activity);

    /**
     * The static natives need loadLib or getInstance to have run first.
     */
    public static native void setHookConfig(String hookConfig);

    public static native void luaCcSetTimeScale(float timeScale);

    public static native void setSpeed(float speed);
}
