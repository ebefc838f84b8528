package com.cydator.sdk.gamehelper.web.pine;

import android.net.Uri;
import android.view.View;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.gamehelper.web.IWebView;
import com.cydator.sdk.gamehelper.web.UrlFilter;
import com.cydator.sdk.gamehelper.web.WebViewWrapper;
import com.cydator.sdk.gamehelper.web.base.WebViewBaseHooker;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tencent's X5 WebView, reached by reflection only so the SDK builds without it. Each X5 WebView
 * that loads a page or gets a client is wrapped for the speed-up, and its client's
 * shouldInterceptRequest injects the script into the recorded pages, as AndroidWebHook does for
 * the system WebView.
 */
public class X5WebHookHelper extends WebViewBaseHooker<X5WebHookHelper.X5WebView> {
    private static final String X5_RESPONSE = "com.tencent.smtt.export.external.interfaces.WebResourceResponse";
    private static final String X5_COOKIE_MANAGER = "com.tencent.smtt.sdk.CookieManager";

    /**
     * Holds the client methods already hooked. A class seen again, or a subclass that inherits the
     * same method, is not hooked twice.
     */
    private final Set<Method> hookedClientMethods = ConcurrentHashMap.newKeySet();

    private X5WebHookHelper() {
    }

    public static X5WebHookHelper inst() {
        return _instHolder._inst;
    }

    private static final class _instHolder {
        static final X5WebHookHelper _inst = new X5WebHookHelper();
    }

    @Override
    public void init() {
        try {
            Class<?> webViewClass = Class.forName(WebUtils.X5_WEB_VIEW);
            // The URL is recorded before the load runs, so the later request for it passes the
            // UrlFilter check.
            JavaHookerFactory.getJavaHooker().hook(webViewClass.getDeclaredMethod("loadUrl", String.class), (thiz, args, originCaller) -> {
                UrlFilter.inst().addHtmlUrl((String) args[0]);
                wrap(thiz);
            });
            // Every one-argument setWebViewClient is hooked, whatever its parameter type.
            for (Method method : webViewClass.getDeclaredMethods()) {
                if (method.getName().equals("setWebViewClient") && method.getParameterTypes().length == 1) {
                    JavaHookerFactory.getJavaHooker().hook(method, (thiz, args, originCaller) -> {
                        wrap(thiz);
                        // A null client leaves the WebView wrapped but hooks nothing.
                        if (args[0] != null) {
                            // Hooks the client's runtime class, so a game's own subclass is
                            // covered.
                            hookClient(args[0].getClass());
                        }
                    });
                }
            }
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
        }
    }

    /**
     * Returns the single wrapper for this WebView, making one if needed.
     */
    private WebViewWrapper<X5WebView> wrap(Object webView) {
        // Wrappers of X5 WebViews that are gone are dropped, as AndroidWebHook does.
        items.removeIf(item -> item.get().getReal() == null);
        for (WebViewWrapper<X5WebView> item : items) {
            // Compared by identity, not equals, so two WebViews never share a wrapper.
            if (item.get().getReal() == webView) {
                return item;
            }
        }
        WebViewWrapper<X5WebView> wrapper = new WebViewWrapper<>();
        wrapper.init(new X5WebView(webView));
        items.add(wrapper);
        return wrapper;
    }

    /**
     * Hooks the client's shouldInterceptRequest(WebView, WebResourceRequest), once per method.
     */
    private void hookClient(Class<?> clientClass) {
        // getMethods includes inherited public methods, so a client that doesn't override
        // shouldInterceptRequest still has the base method hooked.
        for (Method method : clientClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Comparing types[1] with String skips the (WebView, String) form. add is false for a
            // method already hooked, which prevents a second hook.
            if (method.getName().equals("shouldInterceptRequest") && types.length == 2 && types[1] != String.class
                    && hookedClientMethods.add(method)) {
                JavaHookerFactory.getJavaHooker().hook(method, (thiz, args, originCaller) -> {
                    // The client's own answer wins. The script is injected only when that answer
                    // is null.
                    Object rst = originCaller.callOrigin();
                    if (rst == null) {
                        rst = injectRequest(args[0], args[1]);
                    }
                    // The call returns this value: the client's answer, the injected page, or
                    // null.
                    originCaller.setResult(rst);
                });
            }
        }
    }

    /**
     * The same filter as the system WebView's: http(s) GET of a recorded page outside the pass list.
     */
    private Object injectRequest(Object webView, Object request) {
        try {
            // The request is read by reflection because X5's request type is not on the build
            // path.
            Uri uri = (Uri) call(request, "getUrl");
            String url = String.valueOf(uri);
            // The cheap checks come first, so the network fetch runs only for a recorded http(s)
            // GET page.
            if (uri == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    || !"GET".equalsIgnoreCase((String) call(request, "getMethod"))
                    || RequestInterceptor.inPassList(url) || !UrlFilter.inst().shouldInjectUrl(url)) {
                return null;
            }
            // X5 keeps its own cookies, so they come from X5's CookieManager rather than the
            // system one.
            Object cookieManager = Class.forName(X5_COOKIE_MANAGER).getMethod("getInstance").invoke(null);
            String cookie = (String) cookieManager.getClass().getMethod("getCookie", String.class).invoke(cookieManager, url);
            @SuppressWarnings("unchecked")
            Map<String, String> requestHeaders = (Map<String, String>) call(request, "getRequestHeaders");
            // A blocking fetch on the thread that called shouldInterceptRequest.
            WebHookUtils.CommonWebResourceResponse resp = WebHookUtils.doInject(((View) webView).getContext(), cookie, url, requestHeaders);
            GameHelperInnerLog.i("x5 inject resp " + resp + ", for url: " + url);
            if (resp == null) {
                return null;
            }

            // Finds or makes the wrapper for this WebView and has its speed state synced later.
            AndroidWebHook.syncSpeedLater(wrap(webView));
            // Arguments are (mimeType, encoding, status, reason, headers, body). The body is
            // encoded back in the same charset it was read with.
            return Class.forName(X5_RESPONSE).getConstructor(String.class, String.class, int.class, String.class, Map.class, InputStream.class)
                    .newInstance(resp.getMimeType(), resp.getEncoding(), HttpURLConnection.HTTP_OK, "OK", resp.getHeaders(),
                            new ByteArrayInputStream(resp.getContent().getBytes(resp.getEncoding())));
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
            return null;
        }
    }

    /**
     * Takes the first public method with this name and argument count. Overloads that differ only
     * in type are not told apart. Throws NoSuchMethodException when none matches.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static class X5WebView implements IWebView {
        /**
         * Weak, so a wrapper never keeps a closed WebView alive. getReal then turns null and wrap
         * drops the wrapper.
         */
        private final WeakReference<Object> webViewRef;

        public X5WebView(Object webView) {
            webViewRef = new WeakReference<>(webView);
        }

        /**
         * Does nothing once the WebView is gone. Reflection failures are only logged.
         */
        @Override
        public void setJavaScriptEnabled() {
            Object webView = webViewRef.get();
            if (webView == null) {
                return;
            }
            try {
                call(call(webView, "getSettings"), "setJavaScriptEnabled", true);
            } catch (Exception e) {
                GameHelperInnerLog.e(e);
            }
        }

        /**
         * Does nothing once the WebView is gone. Reflection failures are only logged.
         */
        @Override
        public void loadUrl(String url) {
            Object webView = webViewRef.get();
            if (webView == null) {
                return;
            }
            try {
                call(webView, "loadUrl", url);
            } catch (Exception e) {
                GameHelperInnerLog.e(e);
            }
        }

        @Override
        public Object getReal() {
            return webViewRef.get();
        }
    }
}
