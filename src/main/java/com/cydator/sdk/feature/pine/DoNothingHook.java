package com.cydator.sdk.feature.pine;

import android.util.Log;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

class DoNothingHook extends MethodHook {
    @Override
    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
        super.afterCall(callFrame);
    }

    /**
     * Setting a result in beforeCall makes Pine skip the original method, so every hooked method
     * becomes a no-op returning 1.
     */
    @Override
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
        Log.d("pinehook", ">>>>>>>>>>>>>>beforeCall " + callFrame.method);
        super.beforeCall(callFrame);
        callFrame.setResult(1);
    }
}
