/*
 * Runs a JavaScript string inside a Cocos2d-x JS runtime that is looked up by reflection, so this
 * class loads even when that engine is not on the classpath. The script goes to the engine's
 * runOnGLThread and is evaluated there. Any failure in the lookup or in the evaluation is logged
 * and not rethrown.
 */
package com.cydator.sdk.gamehelper;

import android.util.Log;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.lang.reflect.Method;

public class Coco2dJsWrapper {

    public static void evalString(final String script) {
        try {
            final Class<?> classCocos2dxJavascriptJavaBridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            final Class<?> classCocos2dxHelper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            final Method method_Cocos2dxHelper_runOnGLThread = classCocos2dxHelper.getMethod("runOnGLThread", Runnable.class);
            final Method method_Cocos2dxJavascriptJavaBridge_evalString = classCocos2dxJavascriptJavaBridge.getMethod("evalString", String.class);
            // The static evalString is called from inside a Runnable posted through runOnGLThread,
            // so the script is evaluated on the engine's GL thread. Both methods are static, so
            // invoke gets null as its receiver.
            method_Cocos2dxHelper_runOnGLThread.invoke(null, (Runnable) () -> {
                try {
                    method_Cocos2dxJavascriptJavaBridge_evalString.invoke(null, script);
                } catch (Exception e) {
                    GameHelperInnerLog.e(e);
                }
            });

            // This is written after the post call returns, which may happen before the script has
            // run on the GL thread.
            GameHelperInnerLog.i("evalString finish, script: " + script);
        } catch (Exception e) {
            GameHelperInnerLog.e(Log.getStackTraceString(e));
        }
    }

}
