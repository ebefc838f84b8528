package com.cydator.sdk.gamehelper.web.pine;

/**
 * Installs the WebView hooks once per process, however often the SDK is started.
 */
public class WebPineHook {
    private static boolean hasInit = false;

    private WebPineHook() {
    }

    public static synchronized void init() {
        if (hasInit) {
            return;
        }
        // Set before the hooks go in, so a throw inside init is never retried.
        hasInit = true;
        AndroidWebHook.inst().init();
        // The X5 hooks are installed only when the X5 classes are on the class path.
        if (WebUtils.hasX5()) {
            X5WebHookHelper.inst().init();
        }
    }
}
