// Stand-in for Tencent's X5 WebView (not served as a jar): a FrameLayout, as the real one is, with
// only the members X5WebHookHelper and the small window reach by reflection, keeping what it is told.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    public final Settings settings = new Settings();
    public String lastUrl;
    public boolean paused;

    public WebView(Context context) {
        super(context);
    }

    public Settings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        lastUrl = url;
    }

    /**
     * The client is ignored here; X5 routes page events to it.
     */
    public void setWebViewClient(Object client) {
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public static class Settings {
        public boolean javaScriptEnabled;

        public void setJavaScriptEnabled(boolean enabled) {
            javaScriptEnabled = enabled;
        }
    }
}
