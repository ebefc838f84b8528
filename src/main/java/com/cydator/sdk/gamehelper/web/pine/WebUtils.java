package com.cydator.sdk.gamehelper.web.pine;

public class WebUtils {
    public static final String X5_WEB_VIEW = "com.tencent.smtt.sdk.WebView";

    /**
     * Null until the first lookup.
     */
    private static Boolean hasX5;

    private WebUtils() {
    }

    /**
     * True when the app ships Tencent's X5 WebView; looked up once.
     */
    public static boolean hasX5() {
        // Not synchronized. Two threads may both look it up, but they get the same answer.
        if (hasX5 == null) {
            try {
                Class.forName(X5_WEB_VIEW);
                hasX5 = true;
            } catch (ClassNotFoundException | LinkageError e) {
                hasX5 = false;
            }
        }
        return hasX5;
    }
}
