package com.cydator.sdk.feature.pine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Field;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

/**
 * Resets GLSurfaceView.mDetached to false before onAttachedToWindow runs.
 */
class GLSurfaceViewInvokeOnAttachedToWindow extends MethodHook {

    @Override
    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
        super.afterCall(callFrame);
    }

    /**
     * Clears mDetached before the original onAttachedToWindow runs. A failed reflective lookup or
     * write is only logged, and the original call still proceeds.
     */
    @Override
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
        super.beforeCall(callFrame);
        try {
            Field detachedFiled = GLSurfaceView.class.getDeclaredField("mDetached");
            detachedFiled.setAccessible(true);
            detachedFiled.set(callFrame.thisObject, false);
        } catch (Exception e) {
            Log.d("pinehook", (Log.getStackTraceString(e)));
        }
    }
}
