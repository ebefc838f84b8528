package com.cydator.sdk.common.base.util;

/**
 * Null-safe string checks; null counts as empty.
 */
public class StringUtils {

    /**
     * A string of only spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Never returns null.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
