/*
 * Passes speed and enable settings to the system WebView hook and, when WebUtils reports X5 as
 * present, to the X5 hook as well. Both hooks are singletons reached through inst(), so this class
 * keeps no state of its own. shouldHook returns true when either hook reports a count above zero.
 */
package com.cydator.sdk.gamehelper;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.log.GameHelperLog;

import com.cydator.sdk.gamehelper.web.pine.AndroidWebHook;
import com.cydator.sdk.gamehelper.web.pine.WebUtils;
import com.cydator.sdk.gamehelper.web.pine.X5WebHookHelper;

import java.util.Locale;

public class WebViewInjector {

    public boolean shouldHook() {
        // The system hook's count is checked first. The X5 count is consulted only when the system
        // count is zero and X5 is present.
        if (AndroidWebHook.inst().getCount() > 0) {
            return true;
        } else if (WebUtils.hasX5()) {
            return X5WebHookHelper.inst().getCount() > 0;
        } else {
            return false;
        }
    }

    public void setEnable(boolean enable) {
        AndroidWebHook.inst().setEnable(enable);

        if (WebUtils.hasX5()) {
            X5WebHookHelper.inst().setEnable(enable);
        }
    }

    public void setSpeed(float speed) {
        // This line logs only the system hook's count. The X5 count is logged separately below,
        // and only when X5 exists.
        GameHelperInnerLog.i(String.format(Locale.US, "setSpeed(%f), hasX5: %b, webview count: %d", speed, WebUtils.hasX5(), AndroidWebHook.inst().getCount()));

        AndroidWebHook.inst().setSpeed(speed);

        if (WebUtils.hasX5()) {
            GameHelperLog.i("x5 webview size: " + X5WebHookHelper.inst().getCount());
            X5WebHookHelper.inst().setSpeed(speed);
        }
    }

}
