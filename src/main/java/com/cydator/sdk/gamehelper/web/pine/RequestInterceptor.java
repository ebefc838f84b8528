package com.cydator.sdk.gamehelper.web.pine;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RequestInterceptor {
    /**
     * Lower-case extensions. Callers lower-case only the url's path and match "." plus the
     * extension at its end, so query strings never count.
     */
    public static final List<String> passList = Arrays.asList(
            "js",
            "pdf",
            "zip",
            "css",
            "png",
            "jpg",
            "jpeg",
            "json",
            "mp3",
            "ico",
            "astc",
            "bin",
            "st",
            "sk",
            "fnt",
            "exml",
            "ani",
            "atlas",
            "ogg"
    );

    /**
     * A null path or a parse failure gives false.
     */
    public static boolean inPassList(String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            for (String ext : passList) {
                if (path != null && path.toLowerCase().endsWith("." + ext)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static class Response {
        public String content;
        public String encoding;
        public Map<String, List<String>> headers;

        public Response(String content, String encoding, Map<String, List<String>> headers) {
            this.content = content;
            this.encoding = encoding;
            this.headers = headers;
        }
    }

    /**
     * Returns null for passList urls. Otherwise it returns an HTML page whose script sets
     * location.href to url, with the given headers passed through. A null url is written as the
     * text null.
     */
    public static RequestInterceptor.Response handleRedirect(String url, Map<String, List<String>> headers) {
        if (inPassList(url)) {
            return null;
        }

        // Escape the url so it cannot break out of the JS string literal or the script tag
        String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
        String content = "<script>location.href = '" + safeUrl + "'</script>";
        return new Response(content, "utf8", headers);
    }
}
