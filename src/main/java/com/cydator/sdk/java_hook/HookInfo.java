package com.cydator.sdk.java_hook;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pairs a hooked Method with its callback. doBeforeCall wraps a GadgetAdapter.ScriptCallback in an
 * IJavaHooker.OriginCaller, so the callback's callOrigin, setArgs and setResult calls go straight
 * to the script side. The getters describe the method by declaring class, name and parameter
 * types.
 */
public class HookInfo {
    /**
     * inst builds this through the private constructor, so its method and callback start as null.
     */
    private static HookInfo _inst;
    public Method method;
    public IJavaHooker.Callback callback;

    public HookInfo(Method method, IJavaHooker.Callback callback) {
        this.method = method;
        this.callback = callback;
    }

    public void doBeforeCall(Object thiz, Object[] args, GadgetAdapter.ScriptCallback scriptCallback) {
        GameHelperInnerLog.i("java doBeforeCall called, arguments: " + Arrays.toString(args) +", method: " + method);
        callback.beforeCall(thiz, args, new IJavaHooker.OriginCaller() {
            @Override
            public Object callOrigin() {
                return scriptCallback.callOrigin();
            }

            @Override
            public void setArgs(int pos, Object obj) {
                scriptCallback.setArgs(pos, obj);
            }

            @Override
            public void setResult(Object res) {
                scriptCallback.setResult(res);
            }
        });
    }

    private HookInfo() {

    }

    public static HookInfo inst() {
        if (_inst == null) {
            synchronized (HookInfo.class) {
                if (_inst == null) {
                    _inst = new HookInfo();
                }
            }
        }
        return _inst;
    }

    public String getDeclaringClassName() {
        return method.getDeclaringClass().getName();
    }

    /**
     * Uses Class.getName, so primitives appear as "int" and arrays in JVM form such as "[I". For
     * substring(int, int) the list is ["int", "int"].
     */
    public List<String> getOverloadParam() {
        List<String> rst = new ArrayList<>();

        for (Class<?> parameterType : method.getParameterTypes()) {
            rst.add(parameterType.getName());
        }
        return rst;
    }

    public String getMethodName() {
        return method.getName();
    }
}
