package com.cydator.sdk.common.base.net;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.google.gson.Gson;

/**
 * Parses a server answer; an answer that is not JSON of that type gives null.
 */
public class SimpleJsonConverter {

    /**
     * Gson returns null for null or empty json; malformed json throws, gets logged, and also gives
     * null.
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            GameHelperInnerLog.e(e);
            return null;
        }
    }
}
