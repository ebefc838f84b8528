package com.cydator.sdk.gamehelper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.sdk.gadget.GadgetManager;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.Helper;
import com.cydator.sdk.gamehelper.WebViewInjector;
import com.cydator.sdk.gamehelper.web.base.WebViewBaseHooker;
import com.cydator.sdk.gamehelper.web.pine.AndroidWebHook;
import com.cydator.sdk.gamehelper.web.pine.WebPineHook;
import com.cydator.sdk.gamehelper.web.pine.X5WebHookHelper;
import com.cydator.sdk.java_hook.GadgetAdapter;
import com.cydator.sdk.java_hook.HookInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Hooks are run by calling HookInfo.doBeforeCall directly; the original method never runs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keys are class, method and parameter types, the same format hooks() builds from a HookInfo.
     */
    private static final String LOAD_URL = "android.webkit.WebView.loadUrl[java.lang.String]";
    private static final String SET_CLIENT = "android.webkit.WebView.setWebViewClient[android.webkit.WebViewClient]";
    private static final String CONSOLE = "android.webkit.WebChromeClient.onConsoleMessage";
    private static final String CONSOLE_3 = CONSOLE + "[java.lang.String, int, java.lang.String]";
    private static final String X5 = "com.tencent.smtt.sdk.WebView";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GameHelper.initOnce(app);
        WebPineHook.init();
    }

    @Test
    public void init_hooksOnce_gadgetAppliesThem() throws Exception {
        // setUp has already called init, so a second call must not add hooks.
        WebPineHook.init();
        for (String key : new String[]{LOAD_URL, SET_CLIENT, CONSOLE + "[android.webkit.ConsoleMessage]", CONSOLE_3}) {
            assertEquals(key, 1, hooks(key).size());
        }

        // An empty native library folder makes the gadget report the library it is missing; its
        // file name starts with libzpg_.
        app.getApplicationInfo().nativeLibraryDir = tmp.getRoot().getPath();
        GadgetManager.init(app);
        String missing = logged("why ").replace(" is not exists", "");
        assertTrue(missing, missing.startsWith(tmp.getRoot().getPath() + "/libzpg_"));

        // Shipped: apply loads it (an empty file is no library, so the load fails).
        assertTrue(new File(missing).createNewFile());
        // An empty file is found but fails to load; only the apply log line is checked.
        try { GadgetManager.init(app); } catch (UnsatisfiedLinkError expected) { }
        assertEquals(missing, logged("111 gadget manager apply called with so path: "));
    }

    @Test
    public void hooks_recordPage_wrapClientOnce_logConsole() throws Exception {
        // A WebView that is gone loses its wrapper when the next one is wrapped.
        WeakReference<WebView> gone = new WeakReference<>(new WebView(app));
        call(LOAD_URL, gone.get(), "http://game.test/gone.html");
        // GC is retried up to 100 times until the view is collected.
        for (int i = 0; i < 100 && gone.get() != null; i++) System.gc();
        assertNull(gone.get());
        WebView webView = new WebView(app);
        int count = liveWrappers();
        // The fragment is dropped when the page is recorded, so the bare URL matches.
        call(LOAD_URL, webView, "http://game.test/index.html#start");
        assertTrue(UrlFilter.inst().shouldInjectUrl("http://game.test/index.html"));
        assertTrue(webView.getWebViewClient() instanceof WebViewClientEmptyWrapper);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // count + 1 with the gone view's entry removed: only the new wrapper is left alongside the
        // live ones.
        assertEquals(count + 1, AndroidWebHook.inst().getCount());

        // The game's own client is wrapped (the wrapper answers for it), replacing the first one.
        WebViewClient gameClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { return true; }
        };
        // The hook swaps the game's client for a wrapper that delegates to it; the wrapper
        // replaces the first one instead of adding another.
        Object wrapper = call(SET_CLIENT, webView, gameClient)[0];
        assertTrue(((WebViewClient) wrapper).shouldOverrideUrlLoading(webView, "x"));
        assertEquals(count + 1, AndroidWebHook.inst().getCount());
        // A wrapper passed back in is kept as it is, not wrapped twice.
        assertSame(wrapper, call(SET_CLIENT, webView, wrapper)[0]);

        call(CONSOLE + "[android.webkit.ConsoleMessage]", null, new ConsoleMessage("hello", "game.js", 1, ConsoleMessage.MessageLevel.LOG));
        call(CONSOLE_3, null, "bye", 2, "game.js");
        assertEquals("hello", logged("onConsoleMessage: "));
        assertEquals("bye", logged("onConsoleMessage msg: "));
    }

    @Test
    public void wrappingClient_injectsRecordedPagesOnly() throws Exception {
        List<String> served = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            served.add(path + " " + exchange.getRequestHeaders().getFirst("Cookie") + " " + exchange.getRequestHeaders().getFirst("X-Game"));
            byte[] body = (path.equals("/done.html") ? "<body><script sg >x</script></body>" : path.equals("/bare.html") ? "bare" : "<body>a</body><body>b</body>").getBytes(StandardCharsets.UTF_8);
            // Every response carries Location, but only /moved.html is a 302.
            exchange.getResponseHeaders().add("Location", "/page.html");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(path.equals("/moved.html") ? 302 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GameHelper helper = GameHelper.getInstance();
        helper.setMultiple(2F);
        helper.setEnable(true);
        try {
            WebView webView = new WebView(app);
            WebResourceResponse own = new WebResourceResponse("text/plain", "utf-8", null);
            WebViewClient client = (WebViewClient) call(SET_CLIENT, webView, new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return "game".equals(request.getUrl().getScheme()) ? own : null;
                }
            })[0];
            // The original setWebViewClient never runs under call(), so the wrapper is installed
            // by hand.
            webView.setWebViewClient(client);
            for (String page : new String[]{"/page.html", "/done.html", "/bare.html", "/moved.html", "/app.js"}) {
                call(LOAD_URL, webView, base + page);
            }
            // Loads only record pages; fetching happens on intercept, so a cookie set now is still
            // sent.
            CookieManager.getInstance().setCookie(base, "sid=7");

            // The script goes before the last </body> when there are several.
            assertEquals("<body>a</body><body>b<script sg type=\"text/javascript\">\n" + Helper.readSdkAssetsAsString("68c111b1e7df6b35ab768a2abacffc69") + "</script>\n</body>",
                    body(client, webView, base + "/page.html"));
            // The fetch forwards the WebView's cookie and the request's own headers.
            assertEquals("/page.html sid=7 1", served.get(0));
            // A page that already has an sg script is left unchanged.
            assertEquals("<body><script sg >x</script></body>", body(client, webView, base + "/done.html"));
            // With no </body>, the script is appended at the end.
            assertTrue(body(client, webView, base + "/bare.html").startsWith("bare<script sg "));
            // A redirect becomes a script that sends the page to the absolute Location.
            assertEquals("<script>location.href = '" + base + "/page.html'</script>", body(client, webView, base + "/moved.html"));

            // Left to the WebView: pass list, POST, unrecorded pages; other schemes: the game's answer.
            assertNull(client.shouldInterceptRequest(webView, request(base + "/app.js", "GET")));
            assertNull(client.shouldInterceptRequest(webView, request(base + "/page.html", "POST")));
            assertNull(client.shouldInterceptRequest(webView, request(base + "/other.html", "GET")));
            assertSame(own, client.shouldInterceptRequest(webView, request("game://page.html", "GET")));
            // Only the four intercepted pages were fetched.
            assertEquals(4, served.size());

            // The injected page then gets the current speed and enable state.
            assertNull(shadowOf(webView).getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("javascript:window.__sg_setEnable(true);", shadowOf(webView).getLastLoadedUrl());
        } finally {
            // GameHelper is a singleton shared with other tests.
            helper.setEnable(false);
            helper.setMultiple(1F);
            server.stop(0);
        }
    }

    @Test
    public void x5_wrappedByReflection_drivenWithSystemOnes() {
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(app);
        int count = X5WebHookHelper.inst().getCount();
        call(X5 + ".loadUrl[java.lang.String]", x5, "http://game.test/x5.html");
        // X5 client types are not on the compile path, so the X5 hooks take Object and reach the
        // client through reflection.
        call(X5 + ".setWebViewClient[java.lang.Object]", x5, new X5Client());
        assertEquals(count + 1, X5WebHookHelper.inst().getCount());
        assertTrue(x5.settings.javaScriptEnabled);
        assertTrue(UrlFilter.inst().shouldInjectUrl("http://game.test/x5.html"));
        // The game's X5 client class gets its own shouldInterceptRequest hook, added once.
        assertEquals(1, hooks(X5Client.class.getName() + ".shouldInterceptRequest[" + X5 + ", java.lang.Object]").size());

        WebViewInjector injector = new WebViewInjector();
        // The injector drives wrapped X5 views with the same scripts as system WebViews.
        assertTrue(injector.shouldHook());
        injector.setSpeed(2F);
        assertEquals("javascript:window.__sg_setSpeed(2.000000);", x5.lastUrl);
        injector.setEnable(true);
        assertEquals("javascript:window.__sg_setEnable(true);", x5.lastUrl);
    }

    public static class X5Client {
        public Object shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, Object request) { return null; }
    }

    @SuppressWarnings("unchecked")
    private static int liveWrappers() throws Exception {
        // items is private to WebViewBaseHooker; only entries whose real WebView is still alive
        // are counted.
        Field items = WebViewBaseHooker.class.getDeclaredField("items");
        items.setAccessible(true);
        return (int) ((List<WebViewWrapper<?>>) items.get(AndroidWebHook.inst())).stream()
                .filter(item -> item.get() != null && item.get().getReal() != null).count();
    }

    private static List<HookInfo> hooks(String key) {
        List<HookInfo> found = new ArrayList<>();
        for (HookInfo info : GadgetAdapter.inst().getInfos()) {
            if (key.equals(info.getDeclaringClassName() + "." + info.getMethodName() + info.getOverloadParam())) {
                found.add(info);
            }
        }
        return found;
    }

    /** Runs the hook as the gadget does; returns the args as it left them. */
    private static Object[] call(String key, Object thiz, Object... args) {
        // The original is never called and any result is dropped; only argument rewrites are kept.
        hooks(key).get(0).doBeforeCall(thiz, args, new GadgetAdapter.ScriptCallback() {
            public Object callOrigin() { return null; }
            public void setArgs(int pos, Object val) { args[pos] = val; }
            public void setResult(Object res) { }
        });
        return args;
    }

    private static String logged(String prefix) {
        // The last matching line wins; null when nothing matched.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                last = item.msg.substring(prefix.length());
            }
        }
        return last;
    }

    private static String body(WebViewClient client, WebView webView, String url) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(webView, request(url, "GET"));
        // Decoded with the charset the response declares.
        return new String(response.getData().readAllBytes(), response.getEncoding());
    }

    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            // Every request carries X-Game: 1, so the fetch log shows headers being forwarded.
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Game", "1"); }
        };
    }
}
