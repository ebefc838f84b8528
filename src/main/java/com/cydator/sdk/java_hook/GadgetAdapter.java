package com.cydator.sdk.java_hook;

import android.content.Context;

import com.cydator.sdk.gadget.GadgetManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Records each hook call as a HookInfo, in call order, in one shared instance. apply passes the
 * work to GadgetManager.apply and does not use the context.
 */
public class GadgetAdapter implements IJavaHooker {
    private final List<HookInfo> hookInfos;

    private GadgetAdapter() {
        hookInfos = new ArrayList<>();
    }

    /**
     * Returns the live list, so later hook calls show up in it.
     */
    public List<HookInfo> getInfos() {
        return hookInfos;
    }

    @Override
    public void hook(Method method, Callback callback) {
        hookInfos.add(new HookInfo(method, callback));
    }

    @Override
    public void apply(Context context) {
        GadgetManager.apply();
    }

    public static GadgetAdapter inst() {
        return _instHolder._inst;
    }

    /**
     * Loaded on the first inst call, so the instance is built lazily and only once.
     */
    private static final class _instHolder {
        static final GadgetAdapter _inst = new GadgetAdapter();
    }

    public interface ScriptCallback {
        Object callOrigin();
        void setArgs(int pos, Object val);
        void setResult(Object res);
    }
}
