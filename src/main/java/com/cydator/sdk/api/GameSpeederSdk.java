package com.cydator.sdk.api;

import android.content.Context;

import com.cydator.sdk.common.base.inerface.NetCallback;
import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.net.HttpClient;
import com.cydator.sdk.common.base.net.HttpClientHelper;
import com.cydator.sdk.common.base.util.CommonUtils;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.SpUtil;
import com.cydator.sdk.server.HttpApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.Collections;

public class GameSpeederSdk {

    public interface CheckTokenCallback {
        /**
         * Runs on the main thread. data is the parsed answer (null when the request failed or the
         * answer is not JSON), httpCode the HTTP status (-1 when none came), result the answer text.
         */
        void onResult(CheckTokenResult data, boolean isHttpSuccess, int httpCode, String result);
    }

    public static class CheckTokenResult {
        private int code;

        public int getCode() {
            return code;
        }
    }

    /**
     * Asks the server once whether the token is still valid.
     */
    public static void businessCheckToken(Context context, String token, CheckTokenCallback callback) {
        HttpClientHelper.postJsonWithEncrypt(HttpApi.getUrl("/api/token/check"), Collections.singletonMap("token", token),
                JsonObject.class, new NetCallback<JsonObject>() {
                    @Override
                    public void onResult(JsonObject res) {
                        // The answer is parsed a second time into CheckTokenResult; when the code
                        // field is missing, code stays 0.
                        CheckTokenResult data = res == null ? null : new Gson().fromJson(res, CheckTokenResult.class);
                        // A null answer still reports success with status 200, while both data and
                        // result are null.
                        callback.onResult(data, true, HttpURLConnection.HTTP_OK, res == null ? null : res.toString());
                    }

                    @Override
                    public void onNetException(Exception e) {
                        // Comes on the worker thread.
                        GameHelperInnerLog.e(e);
                        // A non-2xx status keeps its own code; IO errors and every other exception
                        // give -1.
                        int httpCode = e instanceof HttpClient.HttpException ? ((HttpClient.HttpException) e).getCode() : -1;
                        // Posted to the main looper, since this callback comes on the worker
                        // thread.
                        CommonUtils.post(() -> callback.onResult(null, false, httpCode, null));
                    }
                });
    }

    /**
     * Turns the speed-up off, as its switch in the speed dialog does.
     */
    public static void disableSpeed() {
        SpUtil.setIsEnableSpeed(false);
        GameHelper.getInstance().setEnable(false);
    }
}
