package com.cydator.sdk.gamehelper.web;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.util.Locale;

/**
 * Holds one IWebView and calls the page's speed functions through javascript: URLs. Every call is
 * skipped until init receives a non-null view.
 */
public class WebViewWrapper<T extends IWebView> {
    private T webView;

    public WebViewWrapper() {
    }

    public T get() {
        return webView;
    }

    public void init(T curr) {
        GameHelperInnerLog.i("init called with webView: " + curr);
        if (curr == null) {
            return;
        }

        // JavaScript must be on before the javascript: URLs below can run.
        curr.setJavaScriptEnabled();
        webView = curr;
    }

    public void setSpeed(float speed) {
        T webView = this.get();
        GameHelperInnerLog.d("setSpeed with webView: " + webView);
        if (webView == null) {
            return;
        }

        // Locale.US keeps a decimal point, e.g. 1.5f becomes "1.500000" even under a comma locale.
        webView.loadUrl(String.format("javascript:%s", String.format(Locale.US, "window.__sg_setSpeed(%f);", speed)));
    }

    public void setEnable(boolean enable) {
        T webView = this.get();
        if (webView == null) {
            return;
        }

        webView.loadUrl(String.format("javascript:%s", String.format(Locale.US, "window.__sg_setEnable(%s);", enable ? "true" : "false")));
    }
}
