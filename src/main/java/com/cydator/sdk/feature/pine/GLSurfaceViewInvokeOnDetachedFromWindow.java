package com.cydator.sdk.feature.pine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Field;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

/**
 * Keeps the GLSurfaceView's GL thread alive across onDetachedFromWindow: the field is cleared
 * before the call and restored (with mDetached reset) afterwards.
 */
class GLSurfaceViewInvokeOnDetachedFromWindow extends MethodHook {

    /**
     * One instance is registered for all GLSurfaceViews, so this holds the thread read from the
     * most recent view passed to beforeCall.
     */
    Object glThread = null;

    @Override
    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
        super.afterCall(callFrame);
        if (glThread != null) {
            Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
            field.setAccessible(true);
            field.set(callFrame.thisObject, glThread);
            Field detachedFiled = GLSurfaceView.class.getDeclaredField("mDetached");
            detachedFiled.setAccessible(true);
            detachedFiled.set(callFrame.thisObject, false);
        }
    }

    /**
     * Nulls mGLThread so the original onDetachedFromWindow finds no thread to stop. afterCall puts
     * the saved thread back and clears mDetached.
     */
    @Override
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
        super.beforeCall(callFrame);
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
            field.setAccessible(true);
            glThread = field.get(callFrame.thisObject);
            field.set(callFrame.thisObject, null);
        } catch (Exception e) {
            Log.d("pinehook", "onDetachedFromWindow: " + e.getMessage());
        }
    }
}
