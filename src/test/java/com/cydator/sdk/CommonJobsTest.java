package com.cydator.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.cydator.sdk.common.base.App;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.resource.ReflectResource;
import com.cydator.sdk.common.base.util.AESUtil;
import com.cydator.sdk.common.base.util.UidUtils;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.SpUtil;
import com.cydator.sdk.server.AppInfoProvider;
import com.cydator.sdk.server.model.GetTokenResultDto;
import com.cydator.sdk.speedgearlib.lib.BuildConfig;
import com.cydator.sdk.stubs.ShadowJni;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The common part's jobs: the token request, and behind the licence check (a saved token) the
 * periodic check, the hook config and the icons; the uid and the resource lookups. The server is
 * a loopback one started here; like every licence stand-in it refuses the token request.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * Path of the periodic token check.
     */
    private static final String CHECK = "/api/token/check";

    private Application app;
    private HttpServer http;
    /**
     * Written from the server's thread and read by the test thread, so both are concurrent
     * collections.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameHelper.initOnce(app);
        // The SDK's private static fields and jobs are reached by reflection through setStatic,
        // getStatic and call.
        setStatic("application", app);
        TokenManager.saveToken(null);
        App.viewConfig = null;
        answer("/api/token", 200, "{\"code\":403,\"msg\":\"licence refused\"}");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Empty or JSON bodies are kept as sent. Anything else is taken as AES and decrypted,
            // so encrypted requests stay readable in hits.
            hits.add(path + " " + (body.isEmpty() || body.startsWith("{") ? body : AESUtil.decrypt(body)));
            // A path with no answer set gets 404 "{}".
            Object[] answer = answers.getOrDefault(path, new Object[]{404, "{}"});
            byte[] out = ((String) answer[1]).getBytes(UTF_8);
            // The length must be the byte count, which equals the char count only for ASCII.
            ex.sendResponseHeaders((int) answer[0], out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        // Points HttpApi at this server. tearDown clears it.
        System.setProperty("com.cydator.sdk.server", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void tearDown() throws Exception {
        // The repeat check leaves a Timer in the SDK. It is cancelled so no check fires into the
        // next test.
        Timer timer = (Timer) getStatic("timer");
        if (timer != null) {
            timer.cancel();
        }
        setStatic("timer", null);
        TokenManager.saveToken(null);
        ShadowJni.appName = null;
        // Resets the max factor so one test's config does not cap another test's speed.
        GameHelper.setMaxSpeedFactor("{}");
        http.stop(0);
        System.clearProperty("com.cydator.sdk.server");
    }

    @Test
    public void tokenRequest_carriesUidAppAndSdkVersion_refusalOpensNothing() throws Exception {
        call("businessInitToken");
        waitFor(() -> logged("getTokenResult"));
        // Runs the main-looper work posted by the token answer before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // One request only, so a refusal is not retried.
        assertEquals(1, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("/api/token {"));
        JsonObject body = JsonParser.parseString(hits.get(0).substring("/api/token ".length())).getAsJsonObject();
        assertEquals(UidUtils.getUid(app), body.get("uid").getAsString());
        assertEquals(app.getPackageName(), body.get("pkgName").getAsString());
        assertEquals(AppInfoProvider.getLabel(app), body.get("appName").getAsString());
        assertEquals(BuildConfig.VERSION_NAME, body.get("sdkVersion").getAsString());
        assertTrue(logged("getToken rare situation wrong token!"));
        assertFalse(TokenManager.hasToken());
        assertNull(App.viewConfig);

        // An answer that is not JSON is a failed request.
        answer("/api/token", 200, "<html>502 Bad Gateway</html>");
        call("businessInitToken");
        waitFor(() -> logged("get token failed!!!!"));
        assertFalse(TokenManager.hasToken());
    }

    @Test
    public void repeatCheck_emptyToken_failedRequest_nonZeroCode_disableSpeed_602_asksNewToken() throws Exception {
        // An empty saved token turns the speed off without sending a request.
        TokenManager.saveToken("");
        enableSpeed();
        call("startRepeatCheckToken");
        waitFor(() -> !SpUtil.getIsEnableSpeed());
        assertFalse(GameHelper.getInstance().getConfigWrapper().isEnable());
        assertTrue(hits.isEmpty());

        TokenManager.saveToken("tok");
        // A non-zero code, and a 500 status even with code 0, both count as failure and turn the
        // speed off.
        for (Object[] answer : new Object[][]{{200, "{\"code\":1}"}, {500, "{\"code\":0}"}}) {
            answer(CHECK, (int) answer[0], (String) answer[1]);
            enableSpeed();
            call("startRepeatCheckToken");
            waitFor(() -> !SpUtil.getIsEnableSpeed());
            assertFalse(GameHelper.getInstance().getConfigWrapper().isEnable());
        }
        // The check body carries the saved token as plain JSON.
        assertEquals(CHECK + " {\"token\":\"tok\"}", hits.get(0));

        // 602 asks for a new token, and the speed stays on.
        answer(CHECK, 200, "{\"code\":602}");
        enableSpeed();
        hits.clear();
        call("startRepeatCheckToken");
        waitFor(() -> logged("getTokenResult"));
        // hits.get(0) is the check and hits.get(1) the new token request.
        assertTrue(hits.toString(), hits.get(1).startsWith("/api/token {"));
        assertTrue(SpUtil.getIsEnableSpeed());
    }

    @Test
    public void hookConfig_decryptedToJniAndMaxFactor_emptyAnswerStillInitsUi() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config key is built from the package name and the native app name, e.g.
        // "<pkg>::shell::...".
        setStatic("activityRef", new java.lang.ref.WeakReference<>(activity));
        ShadowJni.appName = "shell";
        String config = "{\"maxSpeedFactor\":3}";
        answer("/api/config", 200, "{\"code\":0,\"data\":\"" + AESUtil.encrypt(config) + "\"}");
        // hasInitNative turns true once the config job ends, whatever its answer.
        setStatic("hasInitNative", false);
        call("getHookConfig");
        waitFor(() -> (boolean) getStatic("hasInitNative"));
        assertTrue(hits.get(0), hits.get(0).contains("\"key\":\"" + activity.getPackageName() + "::shell::"));
        // The decrypted config reaches the native side unchanged.
        assertEquals(config, ShadowJni.hookConfig);
        // Position 10 would be x10, but maxSpeedFactor 3 caps the smart speed at 3.
        GameHelper.getInstance().setMultiple(10);
        GameHelper.getInstance().setEnable(true);
        assertEquals(3F, GameHelper.getInstance().getConfigWrapper().getSmartSpeed(), 0F);
        GameHelper.getInstance().setEnable(false);

        // An empty data field and a non-JSON answer both hand "" to native and still end the job.
        for (String empty : new String[]{"{\"code\":0,\"data\":\"\"}", "<html>502 Bad Gateway</html>"}) {
            // Preset so the assert below proves the value was overwritten.
            ShadowJni.hookConfig = config;
            answer("/api/config", 200, empty);
            setStatic("hasInitNative", false);
            call("getHookConfig");
            waitFor(() -> (boolean) getStatic("hasInitNative"));
            assertEquals("", ShadowJni.hookConfig);
        }
    }

    @Test
    public void icons_downloadedInTurn_missingOrFailedStayNull_downloadedOneReused() throws Exception {
        String base = System.getProperty("com.cydator.sdk.server");
        // Only icon.png is served. gone.png gets the 404 default.
        answer("/icon.png", 200, "png");
        GetTokenResultDto.Data data = new Gson().fromJson("{\"speedMarkIcon\":\"" + base + "/icon.png\","
                + "\"speedTitleIcon\":\"" + base + "/gone.png\",\"toolsTitleIcon\":\"" + base + "/icon.png\"}",
                GetTokenResultDto.Data.class);
        ViewConfig viewConfig = new ViewConfig();
        boolean[] done = {false};
        // Downloads the icons in turn and calls back once, at the end.
        InitImgUtils.initIcon(app, data, viewConfig, () -> done[0] = true);
        waitFor(() -> done[0]);

        assertEquals("png", new String(Files.readAllBytes(viewConfig.getSpeedMarkIcon().toPath()), UTF_8));
        assertNull(viewConfig.getSpeedTitleIcon());
        assertNull(viewConfig.getClicksTitleIcon());
        // The tools icon has the same URL, so the downloaded file is reused rather than fetched
        // again.
        assertEquals(viewConfig.getSpeedMarkIcon(), viewConfig.getToolsTitleIcon());
        assertNull(viewConfig.getSmallWindowTitleIcon());
        // Two requests in all: icon.png once and gone.png once.
        assertEquals(hits.toString(), 2, hits.size());
    }

    @Test
    public void uid_keptEncrypted_tamperedGivesZeroUidUntouched_sdcardWhenGranted() throws Exception {
        boolean[] called = {false};
        UidUtils.initUid(app, () -> called[0] = true);
        waitFor(() -> called[0]);
        String uid = UidUtils.getUid(app);
        // 36 chars with the sp prefix, and the same value on every read.
        assertEquals(36, uid.length());
        assertTrue(uid.startsWith(UidUtils.PREFIX_SP));
        assertEquals(uid, UidUtils.getUid(app));
        SharedPreferences sp = app.getSharedPreferences("sg_config", Context.MODE_PRIVATE);
        // Stored AES-encrypted under "uid" in sg_config.
        assertEquals(uid, AESUtil.decrypt(sp.getString("uid", null)));

        // A value that doesn't decrypt, or decrypts to the wrong length, reads as 36 zeros and is
        // left in place.
        for (String tampered : new String[]{"not-aes", AESUtil.encrypt("short")}) {
            sp.edit().putString("uid", tampered).commit();
            // new char[36] is 36 '\0' chars, turned into 36 '0' chars.
            assertEquals(new String(new char[36]).replace('\0', '0'), UidUtils.getUid(app));
            assertEquals(tampered, sp.getString("uid", null));
        }

        // With storage permission, a new uid gets the sdcard prefix and is written to
        // Documents/.config/.sg/.uid.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String sdUid = UidUtils.getUid(app);
        assertTrue(sdUid, sdUid.startsWith(UidUtils.PREFIX_SDCARD));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".config/.sg/.uid");
        assertEquals(sdUid, AESUtil.decrypt(new String(Files.readAllBytes(file.toPath()), UTF_8)));

        // Android 11+ with all-files access declared: the settings page asks for it, and once the
        // user grants it the uid is written to the sdcard.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(file.delete());
        // Clears the saved uid so the next read must make a new one.
        sp.edit().clear().commit();
        // Declaring MANAGE_EXTERNAL_STORAGE sends initUid down the all-files path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Field asked = UidUtils.class.getDeclaredField("hasRequestPermission");
        asked.setAccessible(true);
        // Clears the asked-once flag so initUid asks again.
        asked.set(null, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        called[0] = false;
        UidUtils.initUid(activity, () -> called[0] = true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        // The callback waits for the grant.
        assertFalse(called[0]);
        // Granting the op is enough for the waiting initUid to finish, with no further call.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        waitFor(() -> called[0]);
        assertTrue(UidUtils.getUid(app).startsWith(UidUtils.PREFIX_SDCARD));
    }

    @Test
    public void reflectResource_findsByNameInAppPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectResource resource = ReflectResource.getInstance(activity);
        assertEquals(R.layout.gamehelper_layout_box, resource.getLayoutId("gamehelper_layout_box"));
        View root = resource.getLayoutView("gamehelper_layout_box");
        View close = resource.getWidgetView(root, "gamehelper_box_close");
        assertEquals(R.id.gamehelper_box_close, close.getId());
        assertEquals(R.drawable.gamehelper_icon_play, resource.getDrawableId("gamehelper_icon_play"));
        assertNotNull(resource.getDrawable("gamehelper_icon_play"));
        // An unknown name gives 0 rather than an exception.
        assertEquals(0, resource.getLayoutId("gamehelper_no_such_layout"));
    }

    private void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    private static void enableSpeed() {
        SpUtil.setIsEnableSpeed(true);
        GameHelper.getInstance().setEnable(true);
    }

    /**
     * Prefix match over all Robolectric log lines so far.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls for up to 15 s, running main-looper tasks between tries. The final check fails with
     * "timed out".
     */
    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.holds());
    }

    /**
     * Runs a private static no-argument job of GameSpeedZhipianSdk by reflection.
     */
    private static void call(String name) throws Exception {
        Method method = GameSpeedZhipianSdk.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(null);
    }

    private static Field field(String name) throws Exception {
        Field field = GameSpeedZhipianSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(String name) throws Exception {
        return field(name).get(null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        field(name).set(null, value);
    }
}
