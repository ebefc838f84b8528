package com.cydator.sdk.gamehelper.web;

/**
 * One WebView of any kind (system or X5), as WebViewWrapper drives it.
 */
public interface IWebView {
    /**
     * JavaScript must be on for the injected script to run.
     */
    void setJavaScriptEnabled();

    void loadUrl(String url);

    /**
     * The WebView itself, or null once it is gone.
     */
    Object getReal();
}
