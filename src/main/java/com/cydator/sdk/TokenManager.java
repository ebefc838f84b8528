package com.cydator.sdk;

import com.cydator.sdk.common.base.util.StringUtils;

/**
 * Holds the checked token for this process; the features work only while one is held.
 */
public class TokenManager {
    /**
     * Volatile, so a token saved on one thread is seen at once by the others.
     */
    private static volatile String token;

    public static void saveToken(String token) {
        TokenManager.token = token;
    }

    public static String getToken() {
        return token;
    }

    /**
     * An empty token counts as no token.
     */
    public static boolean hasToken() {
        return StringUtils.isNotEmpty(token);
    }
}
