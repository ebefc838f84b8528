/*
 * Sets the Cocos2d-x Lua time scale through a native call, and makes that call from inside a
 * Runnable handed to runOnGLThread. Reflection first tries to read Cocos2dxHelper's private static
 * listener field. If the field is set, the listener's own runOnGLThread instance method is used;
 * otherwise the helper's static runOnGLThread is used. Errors in the lookup or in the native call
 * are logged, not thrown.
 */
package com.cydator.sdk.gamehelper;

import android.util.Log;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Coco2dLuaWrapper {

    public static void setTimeScale(final float timeScale) {
        try {
            final Class<?> classCocos2dxHelper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");

            // This stays null when the field is missing or can't be read, because the inner catch
            // only logs the error. The code then goes on with the static fallback instead of
            // giving up.
            Object sCocos2dxHelperListener = null;
            try {
                final Field fieldCocos2dxHelperListener = classCocos2dxHelper.getDeclaredField("sCocos2dxHelperListener");
                fieldCocos2dxHelperListener.setAccessible(true);
                sCocos2dxHelperListener = fieldCocos2dxHelperListener.get(null);
            } catch (Exception e) {
                GameHelperInnerLog.e(e);
            }
            final Method method_Cocos2dxHelper_runOnGLThread;
            // With a null listener, the static method is taken from the helper class, and null is
            // a valid receiver for the invoke below. With a listener, the method is taken from the
            // listener's runtime class and the listener becomes the receiver.
            if (sCocos2dxHelperListener == null) {
                method_Cocos2dxHelper_runOnGLThread = classCocos2dxHelper.getMethod("runOnGLThread", Runnable.class);
            } else {
                method_Cocos2dxHelper_runOnGLThread = sCocos2dxHelperListener.getClass().getMethod("runOnGLThread", Runnable.class);
            }

            method_Cocos2dxHelper_runOnGLThread.invoke(sCocos2dxHelperListener, (Runnable) () -> {
                try {
                    Jni.luaCcSetTimeScale(timeScale);
                } catch (Exception e) {
                    GameHelperInnerLog.e(e);
                }
            });
        } catch (Exception e) {
            GameHelperInnerLog.e(Log.getStackTraceString(e));
        }
    }

}
