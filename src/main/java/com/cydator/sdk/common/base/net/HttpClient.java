package com.cydator.sdk.common.base.net;

import com.cydator.sdk.common.base.util.AESUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON POSTs; call off the main thread. A failed request (IO error or a status other than
 * 2xx) throws.
 */
public class HttpClient {

    /**
     * A request the server answered with a status other than 2xx.
     */
    public static class HttpException extends IOException {
        private final int code;

        public HttpException(int code, String url) {
            super("HTTP " + code + " for " + url);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static String postJson(String url, Object data) throws IOException {
        return post(url, new Gson().toJson(data), "application/json; charset=utf-8");
    }

    /**
     * Sends the AESUtil encryption of the JSON as the body.
     */
    public static String postJsonWithEncrypt(String url, Object data) throws IOException {
        // The encrypted body is Base64 text, so it goes as text/plain; if encrypt returns null,
        // writing the body throws NullPointerException.
        return post(url, AESUtil.encrypt(new Gson().toJson(data)), "text/plain; charset=utf-8");
    }

    private static String post(String url, String body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Allows 10 s to connect and 10 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Sends the request and waits for the status; anything outside 200–299 throws before
            // the body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int len;
                while ((len = in.read(buff)) != -1) {
                    bytes.write(buff, 0, len);
                }
                // The whole answer is gathered before decoding, so a UTF-8 character split across
                // two reads still decodes.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs after success and after a throw alike.
            conn.disconnect();
        }
    }
}
