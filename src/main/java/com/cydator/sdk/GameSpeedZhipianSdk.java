/*
 * Starts the speed-helper feature for a host activity and keeps it running while a server token
 * stays valid. The flow is `start` (once a user id is ready) → `businessGetToken` → decrypt the
 * token and check it → build a `ViewConfig` and download its icons → fetch the hook config →
 * `initNative` to show the floating UI → recheck the token every minute. A failed recheck switches
 * speed off. A code of 602 runs the token flow again. All state sits in static fields, so it is
 * shared by every caller in the process.
 */
package com.cydator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydator.sdk.api.GameSpeederSdk;
import com.cydator.sdk.common.base.App;
import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.net.BusinessHttpClientHelper;
import com.cydator.sdk.common.base.util.AESUtil;
import com.cydator.sdk.common.base.util.StringUtils;
import com.cydator.sdk.common.base.util.UidUtils;
import com.cydator.sdk.gadget.GadgetManager;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.HelperControl;
import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.gamehelper.web.pine.WebPineHook;
import com.cydator.sdk.server.AppInfoProvider;
import com.cydator.sdk.server.HttpApi;
import com.cydator.sdk.server.model.GetConfigResultDto;
import com.cydator.sdk.server.model.GetTokenDto;
import com.cydator.sdk.server.model.GetTokenResultDto;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class GameSpeedZhipianSdk {

    /**
     * Held weakly so the activity can still be collected. Each use calls `get()` again, which can
     * return null once the activity is gone.
     */
    private static WeakReference<Activity> activityRef;
    private static Application application;

    /**
     * Set inside the uid callback, so a second `start` (for example after the activity is
     * recreated) updates the references but does not repeat the token flow.
     */
    private static boolean hasStarted = false;
    private static boolean hasInitNative = false;
    private static boolean alreadyInitializedOnce  = false;

    /**
     * The only recheck timer. `startRepeatCheckToken` cancels the old one before it makes a new
     * one, so no more than one schedule stays active.
     */
    private static Timer timer = null;

    /**
     * Order matters here. The hook is set up and the references are stored before `initUid`,
     * because the callback and every later step read `application` and `activityRef`.
     */
    public static void start(Activity context) {
        WebPineHook.init();
        activityRef = new WeakReference<>(context);
        application = context.getApplication();
        if (Jni.getInstance().isH5Game(activityRef.get())) {
            GadgetManager.init(context);
        }
        UidUtils.initUid(context, () -> {
            // Runs ahead of the `hasStarted` check, and its own flag guards it as well.
            executeOnlyOnceOperators(application);
            if (hasStarted) {
                return;
            }
            hasStarted = true;
            businessInitToken();
        });
    }

    /**
     * 必须执行一次性的内容
     */
    private static void executeOnlyOnceOperators(Context context) {
        if (alreadyInitializedOnce) {
            return;
        }
        GameHelper.initOnce(context);
        alreadyInitializedOnce = true;
    }

    private static void initNative() {
        // The flag is set even when the activity is null, and in that case the UI init is skipped
        // and never retried. `setShowBall(true)` runs either way.
        if (!hasInitNative) {
            HelperControl.getInstance().setShowBall(true);
            if (activityRef.get() != null) {
                GameHelper.getInstance().init(activityRef.get());
                HelperControl.getInstance().showFloat(activityRef.get(), false);
            }
            hasInitNative = true;
        }
    }

    /**
     * 获取 hook 配置
     */
    private static void getHookConfig() {
        String pkgName = AppInfoProvider.getPkgName(activityRef.get());
        String shellName = Jni.getInstance().getAppName(activityRef.get());
        // The key is the package name, the app name (null becomes empty) and a fixed suffix,
        // joined with "::".
        String key = String.format("%s::%s::%s", pkgName, StringUtils.nullToEmpty(shellName), "sCs7OiGF4WRsLruv");
        GameHelperInnerLog.d(">>>>>>>>>>>>>>>>>> getHookConfig " + key);
        HttpApi.businessGetConfig(key, 100, new BusinessHttpClientHelper.Callback<GetConfigResultDto>() {
            @Override
            public void onResult(GetConfigResultDto data) {
                String result = data.getData();
                // An empty payload clears the hook config and leaves the max speed factor as it
                // was.
                if (StringUtils.isEmpty(result)) {
                    Jni.setHookConfig("");
                } else {
                    String configMsg = AESUtil.decrypt(result);
                    Jni.setHookConfig(configMsg);
                    // 设置最大加速因子
                    GameHelper.setMaxSpeedFactor(configMsg);
                }

                // Runs on both success and failure, so the floating UI comes up even without a
                // hook config.
                initNative();


            }

            @Override
            public void onFail() {
                Jni.setHookConfig("");
                initNative();
            }
        });
    }

    private static void handleInitGetTokenSuccess(Context context, String token, GetTokenResultDto initTokenResult) {

        // 先存下 token, 后续逻辑都会使用
        TokenManager.saveToken(token);

        GetTokenResultDto.Data resultData = initTokenResult.getData();
        ViewConfig viewConfig = new ViewConfig();
        viewConfig.setSpeedDescription(resultData.getSpeedDescription());
        viewConfig.setSpeedLink(resultData.getSpeedLink());
        viewConfig.setSpeedLinkText(resultData.getSpeedLinkText());
        viewConfig.setClicks(resultData.getClicks());
        viewConfig.setSpeedup(resultData.getSpeedup());
        viewConfig.setSmallWindow(resultData.getSmallWindow());
        viewConfig.setSmallWindowSetting(resultData.getSmallWindowSetting());
        viewConfig.setClicksRatio(resultData.getClicksRatio());

        // The config is published and the hook config fetched only after the chain of five icon
        // downloads ends.
        InitImgUtils.initIcon(context, resultData, viewConfig, () -> {
            App.viewConfig = viewConfig;
            HelperControl.getInstance().setViewConfig(viewConfig);
            getHookConfig();
            // 可能重启了activity,需要对进程做次检查。
            if (TokenManager.hasToken() && activityRef.get() != null) {
                HelperControl.getInstance().handleActivityRestart(activityRef.get());
            }
            // Each successful init restarts the recheck schedule.
            startRepeatCheckToken();
        });

    }

    private static void startRepeatCheckToken() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // `Timer` runs on its own thread, so the check is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    String curToken = TokenManager.getToken();
                    if (TextUtils.isEmpty(curToken)) {
                        GameSpeederSdk.disableSpeed();
                    } else {
                        // Code 602 starts a fresh token flow, which restarts the timer if it
                        // succeeds. An HTTP failure, a null body or any other non-zero code
                        // disables speed. Code 0 changes nothing.
                        GameSpeederSdk.businessCheckToken(application, curToken, (data, isHttpSuccess, httpCode, result) -> {
                            if (data != null && data.getCode() == 602) {
                                businessInitToken();
                            } else if (!isHttpSuccess) {
                                GameSpeederSdk.disableSpeed();
                            } else if (data == null || data.getCode() != 0) {
                                GameSpeederSdk.disableSpeed();
                            }
                        });
                    }
                });
            }
        };
        // The first check runs at once, then one every 60 × 1000 = 60000 ms.
        timer.schedule(task, 0, 60 * 1000);
    }

    private static void businessInitToken() {
        GameHelperInnerLog.i("businessInitToken called");
        HttpApi.businessGetToken(GetTokenDto.create(application), new BusinessHttpClientHelper.Callback<GetTokenResultDto>() {
            @Override
            public void onResult(GetTokenResultDto data) {
                GameHelperInnerLog.i("getTokenResult: " + data);
                // A missing token is logged and dropped with no retry, so the feature stays off
                // until `start` is called again in a new process.
                if (data == null || data.getData() == null || StringUtils.isEmpty(data.getData().getToken())) {
                    GameHelperInnerLog.e("getToken rare situation wrong token!");
                    return;
                }
                GameHelperInnerLog.d(">>>>>>>>>>>>>> businessCheckToken getCode   " + data.getCode());
                String decryptToken = AESUtil.decrypt(data.getData().getToken());
                GameSpeederSdk.businessCheckToken(application,
                        decryptToken, ((resData, isHttpSuccess, httpCode, result) -> {
                            GameHelperInnerLog.d(">>>>>>>>>>>>>> businessCheckToken");
                            // Going on needs HTTP success, a response code of 0 and at least one
                            // feature turned on. Otherwise it only logs.
                            if (!isHttpSuccess || resData == null || resData.getCode() != 0
                                    || !leastOneFunctionOpen(data)) {
                                GameHelperInnerLog.i("get token failed!!");
                                return;
                            }
                            handleInitGetTokenSuccess(application, AESUtil.decrypt(data.getData().getToken()), data);
                        }));
            }

            @Override
            public void onFail() {
                GameHelperInnerLog.e("get token failed!!!!");
            }
        });
    }

    /**
     * True when any of clicks, speedup or small window equals 1. For example, clicks=0, speedup=1,
     * smallWindow=0 gives true.
     */
    private static boolean leastOneFunctionOpen(GetTokenResultDto data) {
        if (data == null || data.getData() == null) {
            return false;
        }
        return data.getData().getClicks() == 1
                || data.getData().getSpeedup() == 1
                || data.getData().getSmallWindow() == 1;
    }


}
