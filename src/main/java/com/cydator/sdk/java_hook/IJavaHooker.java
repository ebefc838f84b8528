package com.cydator.sdk.java_hook;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Java method hooks: hook records a callback for a method, apply makes the recorded hooks take
 * effect.
 */
public interface IJavaHooker {
    void hook(Method method, Callback callback);

    void apply(Context context);

    /**
     * Runs before the hooked method with its receiver (null for a static method) and arguments.
     */
    interface Callback {
        /**
         * args holds only the method's own arguments. X5WebHookHelper reads args[0] as the first
         * argument, the WebView, and the receiver comes separately as thiz.
         */
        void beforeCall(Object thiz, Object[] args, OriginCaller originCaller);
    }

    /**
     * callOrigin runs the original method with the current arguments; setArgs changes an argument
     * the original will get; setResult makes the call return that value.
     */
    interface OriginCaller {
        Object callOrigin();

        void setArgs(int pos, Object obj);

        void setResult(Object res);
    }
}
