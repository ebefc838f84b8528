// Stand-in for Tencent's X5 WebView (not served as a jar): only the members X5WebHookHelper
// reaches by reflection, keeping what it is told.
package com.tencent.smtt.sdk;

public class WebView {
    public final Settings settings = new Settings();
    public String lastUrl;

    public Settings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        lastUrl = url;
    }

    public void setWebViewClient(Object client) {
    }

    public static class Settings {
        public boolean javaScriptEnabled;

        public void setJavaScriptEnabled(boolean enabled) {
            javaScriptEnabled = enabled;
        }
    }
}
