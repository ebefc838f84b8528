package com.cydator.sdk.common.base.util;

import android.content.Context;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Downloads a file once into the cache dir, named by the MD5 of its url.
 */
public class FileDownloadUtils {

    public interface Callback {
        /**
         * Runs on the main thread; file is null when the download failed.
         */
        void onResult(File file, Boolean isCache);
    }

    public static void download(Context context, String url, Callback callback) {
        // The same url always maps to the same file; an existing file is reused and never checked
        // against the server.
        File file = new File(context.getCacheDir(), md5(url));
        if (file.exists()) {
            // Posted even on a cache hit, so the callback never runs inside download().
            CommonUtils.post(() -> callback.onResult(file, true));
            return;
        }
        new Thread(() -> {
            File result = null;
            // Writes go to .tmp and are renamed at the end, so the cache name appears only for a
            // complete download and a broken one is never reused.
            File tmp = new File(file.getPath() + ".tmp");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    // Only 200 counts as success; any other status, 204 included, is a failed
                    // download.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                            byte[] buff = new byte[8192];
                            int len;
                            while ((len = in.read(buff)) != -1) {
                                out.write(buff, 0, len);
                            }
                        }
                        // If the rename fails, result stays null and the download is reported as
                        // failed.
                        if (tmp.renameTo(file)) {
                            result = file;
                        }
                    } else {
                        GameHelperInnerLog.w("download failed, code " + conn.getResponseCode() + ": " + url);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                GameHelperInnerLog.e(e);
            }
            // After a successful rename tmp is already gone; otherwise this removes the partial
            // file.
            tmp.delete();
            File finalResult = result;
            CommonUtils.post(() -> callback.onResult(finalResult, false));
        }).start();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
