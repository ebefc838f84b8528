package com.cydator.sdk.gamehelper.web.pine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.Helper;
import com.cydator.sdk.gamehelper.web.AndroidWebView;
import com.cydator.sdk.gamehelper.web.UrlFilter;
import com.cydator.sdk.gamehelper.web.WebViewClientEmptyWrapper;
import com.cydator.sdk.gamehelper.web.WebViewWrapper;
import com.cydator.sdk.gamehelper.web.base.WebViewBaseHooker;
import com.cydator.sdk.java_hook.IJavaHooker;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Process-wide hooks on WebView and WebChromeClient. They wrap every WebView's client so that HTML
 * responses carry an injected script, and they track each view so speed and enable changes reach
 * all of them.
 */
public class AndroidWebHook extends WebViewBaseHooker<AndroidWebView> {
    private AndroidWebHook() {
    }

    public static AndroidWebHook inst() {
        return _instHolder._inst;
    }

    /**
     * Initialization-on-demand holder idiom
     */
    private static final class _instHolder {
        static final AndroidWebHook _inst = new AndroidWebHook();
    }

    private static final UrlFilter urlFilter = UrlFilter.inst();

    @Override
    public void init() {
        GameHelperInnerLog.i("111", "AndroidWebHook init called");

        // Any failure to find or hook one of these methods is rethrown unchecked.
        try {
            JavaHookerFactory.getJavaHooker().hook(WebView.class.getDeclaredMethod("loadUrl", String.class), new IJavaHooker.Callback() {
                @Override
                public void beforeCall(Object thiz, Object[] args, IJavaHooker.OriginCaller originCaller) {
                    String url = (String) args[0];
                    GameHelperInnerLog.i("111", "loadUrl beforeCall with : " + url);
                    // The url is recorded before the original loadUrl runs.
                    urlFilter.addHtmlUrl(url);
                    WebView webView = (WebView) thiz;
                    // Apps that never call setWebViewClient still get a wrapped client here.
                    handleLoadUrl(webView);
                }
            });

            JavaHookerFactory.getJavaHooker().hook(WebView.class.getDeclaredMethod("setWebViewClient", WebViewClient.class), new IJavaHooker.Callback() {
                @Override
                public void beforeCall(Object thiz, Object[] args, IJavaHooker.OriginCaller originCaller) {
                    WebViewClient client = (WebViewClient) args[0];
                    // Already-wrapped clients pass through unchanged. This also keeps the
                    // setWebViewClient call made in handleLoadUrl from being wrapped a second
                    // time.
                    if (!(client instanceof WebViewClientEmptyWrapper)) {
                        WebView webView = (WebView) thiz;
                        // Replacing argument 0 makes the original setWebViewClient install the
                        // wrapper. A null client is wrapped as well, and the wrapper then falls
                        // back to base-class defaults.
                        originCaller.setArgs(0, initWebViewClientWithCheck(webView, client, false));
                    }
                }
            });

            // The console hooks only log; the call itself is left unchanged.
            JavaHookerFactory.getJavaHooker().hook(WebChromeClient.class.getDeclaredMethod("onConsoleMessage", ConsoleMessage.class), new IJavaHooker.Callback() {
                @Override
                public void beforeCall(Object thiz, Object[] args, IJavaHooker.OriginCaller originCaller) {
                    ConsoleMessage consoleMessage = (ConsoleMessage) args[0];
                    if (consoleMessage != null) {
                        GameHelperInnerLog.i("onConsoleMessage: " + consoleMessage.message());
                    }
                }
            });

            JavaHookerFactory.getJavaHooker().hook(WebChromeClient.class.getDeclaredMethod("onConsoleMessage", String.class, int.class, String.class), new IJavaHooker.Callback() {
                @Override
                public void beforeCall(Object thiz, Object[] args, IJavaHooker.OriginCaller originCaller) {
                    String msg = (String) args[0];
                    GameHelperInnerLog.i("onConsoleMessage msg: " + msg);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    private static void handleLoadUrl(WebView webView) {
        // getWebViewClient exists only from API 26 (O). Below that, a view is wrapped only through
        // the setWebViewClient hook.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        WebViewClient webViewClient = webView.getWebViewClient();
        if (webViewClient instanceof WebViewClientEmptyWrapper) {
            return;
        }
        GameHelperInnerLog.i("111", "handleLoadUrl setWebViewClient called");
        webView.setWebViewClient(initWebViewClientWithCheck(webView, webViewClient, true));
    }

    /**
     * Requires non-null content. The marker "<script sg " makes injection idempotent: content that
     * already has it is returned as is. The script goes just before the last "</body>", or at the
     * end when there is none. For example, "<body>x</body>" becomes "<body>x<script sg
     * ...>...</script>\n</body>".
     */
    static String injectToContent(String contentString) {
        // 如果已经被注入过了，那么不再进行注入
        if (contentString.contains("<script sg ")) {
            return contentString;
        }
        String contentInject = Helper.readSdkAssetsAsString("68c111b1e7df6b35ab768a2abacffc69");
        String scriptToInsert = String.format("<script sg type=\"text/javascript\">\n%s</script>\n", contentInject);

        String modifiedHtml;

        int indexOfBodyClosingTag = contentString.lastIndexOf("</body>");
        if (indexOfBodyClosingTag != -1) {
            StringBuilder sb = new StringBuilder(contentString);
            sb.insert(indexOfBodyClosingTag, scriptToInsert);
            modifiedHtml = sb.toString();
        } else {
            modifiedHtml = contentString + scriptToInsert;
        }
        return modifiedHtml;
    }

    /**
     * After one second on the main thread, pushes the current settings to this view's page.
     * Nothing is sent while speed is 1.0 and the helper is enabled. The check reads getSpeed, but
     * the value sent is getSmartSpeed.
     */
    static void syncSpeedLater(WebViewWrapper<?> webViewWrapper) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            GameHelper.ConfigWrapper configWrapper = GameHelper.getInstance().getConfigWrapper();

            if (configWrapper.getSpeed() != 1.0F || !configWrapper.isEnable()) {
                webViewWrapper.setSpeed(configWrapper.getSmartSpeed());
                webViewWrapper.setEnable(configWrapper.isEnable());
            }
        }, 1000);
    }

    /**
     * Returns client unchanged if it is already a wrapper. Otherwise it adds a tracking entry for
     * webView and returns a wrapper that injects into that view's responses.
     */
    public static WebViewClient initWebViewClientWithCheck(WebView webView, WebViewClient client, boolean isLoadUrl) {
        if (client instanceof WebViewClientEmptyWrapper) {
            return client;
        }

        // Wrappers of WebViews that are gone are dropped, so the list keeps only live ones.
        AndroidWebHook.inst().items.removeIf(item -> item.get() == null || item.get().getReal() == null);
        for (int i = 0; i < AndroidWebHook.inst().items.size(); i++) {
            AndroidWebView androidWebView = AndroidWebHook.inst().items.get(i).get();
            if (androidWebView == null) {
                continue;
            }

            Object realWebView = androidWebView.getReal();
            if (realWebView != webView) {
                continue;
            }

            // From setWebViewClient, the first existing entry for this view is removed before the
            // new one is added. From loadUrl, nothing is removed.
            if (!isLoadUrl) {
                AndroidWebHook.inst().items.remove(i);
                break;
            }
        }


        final WebViewWrapper<AndroidWebView> webViewWrapper = new WebViewWrapper<>();
        final AndroidWebView androidWebView = new AndroidWebView(webView);
        webViewWrapper.init(androidWebView);
        AndroidWebHook.inst().items.add(webViewWrapper);

        // Used with String.matches, so each pattern must match the whole url.
        final List<String> skipRegex = Arrays.asList(
            "https://game\\.example/select.*",
                "https?://.*/js_error?.*"
        );

        // The wrapper captures this webView and webViewWrapper. Injection therefore uses this
        // view's context, and the speed sync targets only this view.
        WebViewClientEmptyWrapper clientWrapper = new WebViewClientEmptyWrapper(client) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GameHelperInnerLog.i("onPageStarted called with: " + url);
                // Page starts are recorded too, which covers navigations that do not go through
                // loadUrl.
                urlFilter.addHtmlUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl() != null) {
                    GameHelperInnerLog.i("shouldOverrideUrlLoading called with: " + request.getUrl());
                    urlFilter.addHtmlUrl(request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Reads to end of stream in 1 KB chunks and leaves closing to the caller. An
            // IOException is rethrown unchecked.
            private byte[] readInputStream(InputStream inputStream) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] bytes = new byte[1024];
                int readCnt;
                while (true) {
                    try {
                        readCnt = inputStream.read(bytes);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    if (readCnt == -1) {
                        break;
                    }

                    byteArrayOutputStream.write(bytes, 0, readCnt);
                }
                return byteArrayOutputStream.toByteArray();
            }

            // Passes the cookies stored for url, plus the request headers, to
            // WebHookUtils.doInject. Any result is served with status 200 "OK". A null result or
            // an unsupported encoding gives null, and the WebView then loads the url itself.
            private WebResourceResponse doInjectForUrl(String url, Map<String, String> requestHeaders) {
                WebHookUtils.CommonWebResourceResponse resp = WebHookUtils.doInject(webView.getContext(), CookieManager.getInstance().getCookie(url), url, requestHeaders);
                GameHelperInnerLog.i("inject resp " + resp + ", for url: " + url);

                if (resp != null) {
                    try {
                        return new WebResourceResponse(resp.getMimeType(), resp.getEncoding(), HttpURLConnection.HTTP_OK, "OK", resp.getHeaders(), new ByteArrayInputStream(resp.getContent().getBytes(resp.getEncoding())));
                    } catch (UnsupportedEncodingException e) {
                        GameHelperInnerLog.e(e);
                        return null;
                    }
                }
                return null;
            }

            // Only GET requests are fetched again.
            private WebResourceResponse doInject(WebResourceRequest webResourceRequest) {
                if (!webResourceRequest.getMethod().equalsIgnoreCase("get")) {
                    return null;
                }
                return doInjectForUrl(webResourceRequest.getUrl().toString(), webResourceRequest.getRequestHeaders());
            }

            // The delayed speed sync is scheduled only after a successful injection.
            private WebResourceResponse doInjectByRequest(WebResourceRequest webResourceRequest) {
                WebResourceResponse webResourceResponse = doInject(webResourceRequest);
                if (webResourceResponse != null) {
                    // 注入成功后，我们对其进行后续处理
                    syncSpeedLater(webViewWrapper);
                }
                return webResourceResponse;
            }

            // Only text/html is rewritten, and the mime type must match exactly, so a value with
            // parameters or other casing passes through. A missing encoding is read as UTF-8 and
            // set on the response, so the new bytes and the declared charset agree.
            private WebResourceResponse injectByResponse(WebResourceResponse webResourceResponse) {
                String mimeType = webResourceResponse.getMimeType();
                if ("text/html".equals(mimeType)) {
                    InputStream inputStream = webResourceResponse.getData();
                    String encoding = webResourceResponse.getEncoding();
                    if (TextUtils.isEmpty(encoding)) {
                        encoding = "utf-8";
                    }
                    String modifiedContent;
                    // An unknown charset name throws UnsupportedEncodingException, an IOException,
                    // and the response is returned as is. A failed read arrives as
                    // RuntimeException and reaches the outer catch below.
                    try (InputStream data = inputStream) {
                        modifiedContent = new String(readInputStream(data), encoding);
                        modifiedContent = injectToContent(modifiedContent);
                        // The game's response keeps its status, reason and headers; only the body changes.
                        webResourceResponse.setEncoding(encoding);
                        webResourceResponse.setData(new ByteArrayInputStream(modifiedContent.getBytes(encoding)));
                        return webResourceResponse;
                    } catch (IOException e) {
                        return webResourceResponse;
                    }
                }
                return webResourceResponse;
            }

            // True only for GET requests whose path ends in no passList extension and whose url
            // matches no skipRegex. The extension check ignores case, e.g. "/a/B.PNG" is excluded.
            private boolean firstFilter(WebResourceRequest webResourceRequest) {
                String path = webResourceRequest.getUrl().getPath();

                for (String ext : RequestInterceptor.passList) {
                    if (path != null && path.toLowerCase().endsWith("." + ext)) {
                        return false;
                    }
                }

                if (!webResourceRequest.getMethod().equalsIgnoreCase("get")) {
                    return false;
                }

                String urlString = webResourceRequest.getUrl().toString();
                for (String regex : skipRegex) {
                    if (urlString.matches(regex)) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
                try {
                    Uri uri = webResourceRequest == null ? null : webResourceRequest.getUrl();
                    if (uri == null || uri.getScheme() == null) {
                        return null;
                    }

                    GameHelperInnerLog.i("shouldInterceptRequest called with: " + uri);
                    WebResourceResponse originRst = super.shouldInterceptRequest(view, webResourceRequest);

                    if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                        return originRst;
                    }

                    if (originRst != null) {
                        GameHelperInnerLog.d("shouldInterceptRequest called, hasOriginRst for url: " + uri);
                        return injectByResponse(originRst);
                    }

                    // The local checks run before urlFilter is consulted.
                    if (!firstFilter(webResourceRequest)) return null;
                    if (!urlFilter.shouldInjectUrl(uri.toString())) return null;

                    GameHelperInnerLog.d("shouldInterceptRequest called, begin handle for url: " + uri);

                    WebResourceResponse webResourceResponse = doInjectByRequest(webResourceRequest);
                    if (webResourceResponse != null) {
                        GameHelperInnerLog.w("injected!! for url: " + uri);
                        return webResourceResponse;
                    }

                    GameHelperInnerLog.d("return null for url: " + uri);
                    return null;
                } catch (Exception e) {
                    GameHelperInnerLog.e(e);
                    return null;
                }
            }
        };

        androidWebView.setMyWebViewClient(clientWrapper);
        return clientWrapper;
    }

}
