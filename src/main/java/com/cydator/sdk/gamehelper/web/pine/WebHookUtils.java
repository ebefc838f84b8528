package com.cydator.sdk.gamehelper.web.pine;

import android.content.Context;
import android.text.TextUtils;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches a page in place of the WebView, so the script is in the HTML before the WebView sees it.
 */
public class WebHookUtils {

    /**
     * A page answer in a form both the system and the X5 WebView can be handed.
     */
    public static class CommonWebResourceResponse {
        private final String mimeType;
        private final String encoding;
        private final Map<String, String> headers;
        private final String content;

        public CommonWebResourceResponse(String mimeType, String encoding, Map<String, String> headers, String content) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.headers = headers;
            this.content = content;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getEncoding() {
            return encoding;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Fetches the page itself (GET, redirects not followed) with the WebView's cookie and request
     * headers. An HTML page comes back with the script injected, a redirect as a page that sends
     * the WebView on (RequestInterceptor.handleRedirect); anything else, or a failure, gives null
     * so the WebView loads it itself.
     */
    public static CommonWebResourceResponse doInject(Context context, String cookie, String url, Map<String, String> requestHeaders) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A followed redirect would give another URL's body under the first address, so 3xx
            // answers are handled below instead.
            connection.setInstanceFollowRedirects(false);
            if (requestHeaders != null) {
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the request headers, so this cookie replaces any Cookie header among them.
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }

            int code = connection.getResponseCode();
            if (code >= 300 && code < 400) {
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    return null;
                }
                RequestInterceptor.Response redirect = RequestInterceptor.handleRedirect(new URL(new URL(url), location).toString(), connection.getHeaderFields());
                return redirect == null ? null : new CommonWebResourceResponse("text/html", redirect.encoding, toHeaders(redirect.headers), redirect.content);
            }

            String contentType = connection.getContentType();
            // Only a 200 HTML answer is injected. A 304 or an image gives null, and the WebView
            // loads it itself.
            if (code != HttpURLConnection.HTTP_OK || contentType == null || !contentType.toLowerCase(Locale.US).startsWith("text/html")) {
                return null;
            }
            int charsetIndex = contentType.toLowerCase(Locale.US).indexOf("charset=");
            // "text/html; charset=\"GBK\"" gives "GBK", and no charset gives utf-8. An unknown
            // name throws below and ends in null.
            String encoding = charsetIndex == -1 ? "utf-8" : contentType.substring(charsetIndex + 8).replace("\"", "").trim();
            // The whole body is read into memory before injection.
            String content = new String(readAll(connection.getInputStream()), encoding);
            return new CommonWebResourceResponse("text/html", encoding, toHeaders(connection.getHeaderFields()), AndroidWebHook.injectToContent(content));
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
            return null;
        } finally {
            // Runs on every path, including the redirect and non-HTML returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One value per header. The status line, and the length and type that the new body and the
     * response's own mime type and encoding replace, are left out.
     */
    private static Map<String, String> toHeaders(Map<String, List<String>> headerFields) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
            String name = field.getKey();
            if (name == null || name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Content-Type")) {
                continue;
            }
            // Repeated headers are joined, e.g. Cache-Control values "no-cache" and "no-store"
            // give "no-cache, no-store".
            headers.put(name, TextUtils.join(", ", field.getValue()));
        }
        return headers;
    }

    /**
     * The stream is closed when done, even on failure.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
