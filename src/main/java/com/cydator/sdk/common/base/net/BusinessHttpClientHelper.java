/*
 * Runs JSON POST requests on a new background thread with retries, parses the reply with Gson into
 * the caller's class and reports back on the main thread. Each method tries up to four times and
 * sleeps ten seconds after any attempt that throws or returns an empty body; the first non-empty
 * body ends the loop. A parsed result goes to onResult. A body that Gson rejects, or four failed
 * attempts, lead to onFail, and both callbacks are posted through a main-looper Handler.
 */
package com.cydator.sdk.common.base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.log.GameHelperLog;
import com.cydator.sdk.common.base.util.StringUtils;

public class BusinessHttpClientHelper {

    /**
     * Unlike NetCallback, a failure here carries no exception. When a callback is given, exactly
     * one of onResult and onFail runs for each request.
     */
    public interface Callback<T> {

         void onResult(T res);

         void onFail();
    }


    public static <T> void postJson(final String url, final Object data, Class<T> resClass, Callback<T> callback) {
        new Thread(() -> {
            // Example: if every call throws, attempts 0 to 3 each sleep 10 s, so onFail arrives
            // about 40 s after the start, plus the time the requests take.
            for (int triedCount = 0; triedCount < 4; ++triedCount) {
                GameHelperInnerLog.i("post loop count: " + triedCount);
                String rst = null;

                // An exception from HttpClient is swallowed and leaves rst null, which counts as a
                // failed attempt and leads to a retry.
                try {
                    rst = HttpClient.postJson(url, data);
                    GameHelperInnerLog.d("postJson post: " + url);
                } catch (Exception e) {
                    GameHelperInnerLog.d("postJson post: " + url);
                }

                if (StringUtils.isNotEmpty(rst)) {

                    T result;
                    try {
                        result = new Gson().fromJson(rst, resClass);
                    } catch (JsonParseException e) {
                        // A body that is not JSON (an error page, say) fails at once with onFail.
                        GameHelperInnerLog.d("postJson bad body: " + rst);
                        break;
                    }

                    GameHelperLog.d("postJson finalRst: " + rst + ", result: " + result + ", for url: " + url);
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            callback.onResult(result);
                        });
                    }
                    // Returning here skips the onFail post that follows the loop.
                    return;
                }

                // 失败后等待再重试
                try {
                    // Also runs after the fourth failure, which delays onFail. An interrupt only
                    // cuts this wait short, and the loop goes on.
                    Thread.sleep(10000);
                } catch (InterruptedException interruptedException) {
                    // ignore
                }
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onFail();
                });
            }
        }).start();
    }

    /**
     * Same retry, parse and callback flow as postJson, but the request goes through
     * HttpClient.postJsonWithEncrypt.
     */
    public static <T> void postJsonWithEncrypt(final String url, final Object data, Class<T> resClass, Callback<T> callback) {
        new Thread(() -> {
            for (int triedCount = 0; triedCount < 4; ++triedCount) {
                String rst = null;

                try {
                    rst = HttpClient.postJsonWithEncrypt(url, data);
                    GameHelperInnerLog.d("postJsonWithEncrypt post: " + rst);
                } catch (Exception e) {
                    GameHelperInnerLog.d("postJsonWithEncrypt post: " + url);
                }
                if (StringUtils.isNotEmpty(rst)) {
                    T result;
                    try {
                        result = new Gson().fromJson(rst, resClass);
                    } catch (JsonParseException e) {
                        GameHelperInnerLog.d("postJsonWithEncrypt bad body: " + rst);
                        break;
                    }
                    GameHelperLog.d("finalRst: " + rst + ", result: " + result + ", for url: " + url);
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            callback.onResult(result);
                        });
                    }
                    return;
                }

                // 失败后等待再重试
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException interruptedException) {
                    // ignore
                }
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onFail();
                });
            }
        }).start();
    }
}
