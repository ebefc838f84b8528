// Stand-in for the SDK's native library behind Jni, which cannot be loaded on the JVM: a Robolectric
// shadow (registered in robolectric.properties) whose loading does nothing and whose natives keep
// what they are told so tests can read it.
package com.cydator.sdk.stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydator.sdk.gamehelper.Jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Jni.class)
public class ShadowJni {

    public static String hookConfig;
    public static float speed = 1F;
    public static float luaTimeScale = 1F;
    public static String appName;

    @Implementation
    protected static void loadLib() {
    }

    @Implementation
    protected boolean isH5Game(Activity activity) {
        return activity != null && hasWebView(activity.getWindow().getDecorView());
    }

    @Implementation
    protected String getAppName(Activity activity) {
        return appName;
    }

    @Implementation
    protected static void setHookConfig(String config) {
        hookConfig = config;
    }

    @Implementation
    protected static void luaCcSetTimeScale(float timeScale) {
        luaTimeScale = timeScale;
    }

    @Implementation
    protected static void setSpeed(float value) {
        speed = value;
    }

    private static boolean hasWebView(View view) {
        if (view instanceof WebView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasWebView(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
