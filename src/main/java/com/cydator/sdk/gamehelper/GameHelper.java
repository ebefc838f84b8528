package com.cydator.sdk.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gadget.GadgetManager;
import com.cydator.sdk.gamehelper.ada.AdaHook;
import com.cydator.sdk.gamehelper.wistone.WistoneConstant;
import com.cydator.sdk.gamehelper.wistone.WistoneHook;
import com.cydator.sdk.server.AppInfoProvider;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Holds the speed-up state and hands the speed in force to every engine the game runs: the
 * native library, hooked WebViews, Cocos JS, Cocos Lua and Laya.
 */
public class GameHelper {

    private static final float DEFAULT_MAX_SPEED_FACTOR = 10F;
    private static float maxSpeedFactor = DEFAULT_MAX_SPEED_FACTOR;

    private static final GameHelper instance = new GameHelper();

    private final ConfigWrapper configWrapper = new ConfigWrapper();
    private final WebViewInjector webViewInjector = new WebViewInjector();

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        return instance;
    }

    /**
     * Once per process, before anything reads the saved state or the SDK's assets.
     */
    public static void initOnce(Context context) {
        GmLifecycleUtils.init((Application) context.getApplicationContext());
        AppInfoProvider.init(context);
    }

    /**
     * The hook config's "maxSpeedFactor" caps the speed; a missing or invalid one keeps the default.
     */
    public static void setMaxSpeedFactor(String hookConfig) {
        float factor = DEFAULT_MAX_SPEED_FACTOR;
        try {
            factor = (float) new JSONObject(hookConfig).optDouble("maxSpeedFactor", DEFAULT_MAX_SPEED_FACTOR);
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
        }
        maxSpeedFactor = factor > 0 ? factor : DEFAULT_MAX_SPEED_FACTOR;
    }

    public void init(Activity activity) {
        GmLifecycleUtils.setTopActivity(activity);

        boolean hooked = false;
        if (hasClass("adapter.AdaApplicationImp")) {
            AdaHook.hookAda();
            hooked = true;
        }
        if (hasView(activity.getWindow().getDecorView(), WistoneConstant.PKG_FRAMEWORK_VIEW)) {
            WistoneHook.hookWistone();
            hooked = true;
        }
        if (hooked) {
            GadgetManager.init(activity);
        }

        int position = SpUtil.getIntSpeed();
        configWrapper.speed = position == 0 ? 0.5F : position;
        setEnable(SpUtil.getIsEnableSpeed());
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    public void setEnable(boolean enable) {
        configWrapper.enable = enable;
        applySpeed();
    }

    public void setMultiple(float speed) {
        configWrapper.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        final float speed = configWrapper.getSmartSpeed();
        GameHelperInnerLog.i("applySpeed: " + speed);

        Jni.setSpeed(speed);

        if (webViewInjector.shouldHook()) {
            webViewInjector.setSpeed(speed);
            webViewInjector.setEnable(configWrapper.isEnable());
        }
        if (hasClass("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge")) {
            Coco2dJsWrapper.evalString(String.format(Locale.US, "cc.director.getScheduler().setTimeScale(%f);", speed));
        }
        if (hasClass("org.cocos2dx.lib.Cocos2dxLuaJavaBridge")) {
            Coco2dLuaWrapper.setTimeScale(speed);
        }
        if (hasClass("layaair.game.browser.ConchJNI")) {
            LayaWrapper.evalString(String.format(Locale.US, "Laya.timer.scale=%f;", speed));
        }
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean hasView(View view, String pkgPrefix) {
        if (view.getClass().getName().startsWith(pkgPrefix)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasView(group.getChildAt(i), pkgPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class ConfigWrapper {
        private float speed = 1F;
        private boolean enable = false;

        public float getSpeed() {
            return speed;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * The speed in force: 1 while disabled, never above the max factor.
         */
        public float getSmartSpeed() {
            return enable ? Math.min(speed, maxSpeedFactor) : 1F;
        }
    }
}
