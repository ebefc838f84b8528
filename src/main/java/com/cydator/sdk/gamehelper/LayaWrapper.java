/*
 * Evaluates a JavaScript string in a LayaAir runtime by calling ConchJNI.RunJS through reflection,
 * on the calling thread with no thread switch. A missing class or method, or an exception from
 * RunJS, is logged with its stack trace and not rethrown.
 */
package com.cydator.sdk.gamehelper;

import android.util.Log;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.lang.reflect.Method;

public class LayaWrapper {

    public static void evalString(final String script) {
        try {
            final Class<?> layaConchJNI = Class.forName("layaair.game.browser.ConchJNI");
            final Method method_layaConchJNI_evalString = layaConchJNI.getMethod("RunJS", String.class);
            method_layaConchJNI_evalString.invoke(null, script);

            GameHelperInnerLog.i("evalString finish, script: " + script);
        } catch (Exception e) {
            GameHelperInnerLog.e(Log.getStackTraceString(e));
        }
    }

}
