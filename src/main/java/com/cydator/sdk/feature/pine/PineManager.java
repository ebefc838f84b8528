package com.cydator.sdk.feature.pine;

import android.util.Log;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.util.ArrayList;
import java.util.List;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

public class PineManager {
    private static final String TAG = "pinehook";
    /**
     * Unhook handles from the hookSurfaceViewPause calls since the last unhook, which clears it.
     */
    private static final List<MethodHook.Unhook> hookPause = new ArrayList<>();

    public static void unHookSurfaceViewPause() {
        try {
            // An exception from one unhook ends the loop, so later hooks stay active even though
            // the list is still cleared.
            for (MethodHook.Unhook unhook : hookPause) {
                unhook.unhook();
            }
        } catch (Exception e) {
            GameHelperInnerLog.d(Log.getStackTraceString(e));
        } finally {
            hookPause.clear();
        }
    }

    /**
     * Each ';'-separated name must be a no-argument method. It is hooked on surfaceViewClz, or,
     * when injectUnityPlayerClz is non-blank, on that class loaded through surfaceViewClz's
     * loader. A failure skips the remaining names but keeps hooks already added.
     */
    public static void hookSurfaceViewPause(Class<?> surfaceViewClz, String injectUnityPlayerClz, String invokeMethodsOnPause) {
        if (surfaceViewClz != null) {
            try {
                ClassLoader loader = surfaceViewClz.getClassLoader();
                String[] methods = invokeMethodsOnPause.split(";");
                for (String method : methods) {
                    if (injectUnityPlayerClz == null || injectUnityPlayerClz.trim().isEmpty()) {
                        MethodHook.Unhook hook = Pine.hook(surfaceViewClz.getDeclaredMethod(method), new DoNothingHook());
                        hookPause.add(hook);
                    } else {
                        if (loader != null) {
                            MethodHook.Unhook hook = Pine.hook(loader.loadClass(injectUnityPlayerClz).getDeclaredMethod(method), new DoNothingHook());
                            hookPause.add(hook);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Handles are not kept, so these hooks cannot be removed here, and each call hooks again. A
     * failure skips the later hooks but leaves the earlier ones in place.
     */
    public static void hookGlSurfaceView() {
        try {
            Pine.hook(Class.forName("android.opengl.GLSurfaceView").getDeclaredMethod("onAttachedToWindow"), new GLSurfaceViewInvokeOnAttachedToWindow());
            Pine.hook(Class.forName("android.opengl.GLSurfaceView").getDeclaredMethod("onDetachedFromWindow"), new GLSurfaceViewInvokeOnDetachedFromWindow());
            // Surface disconnect and destroy become no-ops, so the surface is not torn down while
            // the view is detached.
            Pine.hook(Class.forName("android.view.Surface").getDeclaredMethod("forceScopedDisconnect"), new DoNothingHook());
            Pine.hook(Class.forName("android.view.Surface").getDeclaredMethod("destroy"), new DoNothingHook());

        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }
}
