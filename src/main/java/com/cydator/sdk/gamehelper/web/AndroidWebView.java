package com.cydator.sdk.gamehelper.web;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Adapts an Android WebView to IWebView. The view is held weakly, so a tracked view can still be
 * garbage collected; after that, every call is a silent no-op.
 */
public class AndroidWebView implements IWebView {
    private final WeakReference<WebView> webViewRef;

    public AndroidWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    @Override
    public void setJavaScriptEnabled() {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    public void loadUrl(String url) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Returns null once the WebView has been collected. Callers use this to find and drop dead
     * entries.
     */
    @Override
    public Object getReal() {
        return webViewRef.get();
    }

    // Weak as well: the client holds its WebView, and the WebView holds the client while it lives.
    private WeakReference<WebViewClientEmptyWrapper> webViewClient;

    public void setMyWebViewClient(WebViewClientEmptyWrapper client) {
        this.webViewClient = new WeakReference<>(client);
    }

    public WebViewClientEmptyWrapper getMyWebViewClient() {
        return this.webViewClient == null ? null : this.webViewClient.get();
    }
}
