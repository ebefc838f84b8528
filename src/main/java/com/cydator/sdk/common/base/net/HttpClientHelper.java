/*
 * Sends one encrypted JSON POST on a new thread, with no retry, and converts the reply into
 * resClass with SimpleJsonConverter. onResult is posted to the main thread, while onNetException
 * is called directly on the worker thread.
 */
package com.cydator.sdk.common.base.net;

import android.os.Handler;
import android.os.Looper;

import com.cydator.sdk.common.base.inerface.NetCallback;
import com.cydator.sdk.common.base.log.GameHelperLog;

public class HttpClientHelper {

    public static <T> void postJsonWithEncrypt(final String url, final Object data, Class<T> resClass, NetCallback<T> callback) {
        new Thread(() -> {

            String rst = null;
            try {
                rst = HttpClient.postJsonWithEncrypt(url, data);
            } catch (Exception e) {
                callback.onNetException(e);
            }

            // A request that threw leaves rst null, so onResult is not posted.
            if (rst != null) {
                T result = SimpleJsonConverter.fromJson(resClass, rst);
                String finalRst = rst;
                GameHelperLog.d("finalRst: " + finalRst + ", result: " + result + ", for url: " + url);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(SimpleJsonConverter.fromJson(resClass, finalRst));
                });
            }

        }).start();
    }

}
