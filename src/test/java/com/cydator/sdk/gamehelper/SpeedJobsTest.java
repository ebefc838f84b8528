package com.cydator.sdk.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.objectweb.asm.Opcodes.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.sdk.TokenManager;
import com.cydator.sdk.api.GameSpeederSdk;
import com.cydator.sdk.common.base.App;
import com.cydator.sdk.common.base.dialog.BaseDialog;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.resource.ReflectResource;
import com.cydator.sdk.gamehelper.ada.AdaHook;
import com.cydator.sdk.gamehelper.web.pine.AndroidWebHook;
import com.cydator.sdk.gamehelper.widget.ViewManager;
import com.cydator.sdk.java_hook.GadgetAdapter;
import com.cydator.sdk.java_hook.HookInfo;
import com.cydator.sdk.stubs.ShadowJni;
import com.wistone.framework.view.GameView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassWriter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.AdaApplicationImp;
import layaair.game.browser.ConchJNI;

/**
 * The speed-up jobs, from the state the licence check leaves: a saved token and a ViewConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedJobsTest {

    private Activity activity;
    private final GameHelper helper = GameHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        // HelperControl is a process singleton: drop a ball an earlier test class left behind.
        Field ball = HelperControl.class.getDeclaredField("ball");
        // HelperControl keeps its ball in a private field with no setter, so it is cleared by
        // reflection.
        ball.setAccessible(true);
        ball.set(HelperControl.getInstance(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The order matters: a saved token and a ViewConfig must both be in place before
        // helper.init reads them.
        GameHelper.initOnce(activity);
        TokenManager.saveToken("token");
        config(1, 1, 1);
        // "{}" has no maxSpeedFactor, which lifts any cap an earlier test set
        // (smartSpeedDisabledAndCapped shows this).
        GameHelper.setMaxSpeedFactor("{}");
        helper.init(activity);
    }

    /**
     * GameHelper, HelperControl, TokenManager and App are process-wide, so every field a test may
     * have changed is reset here.
     */
    @After
    public void tearDown() {
        TokenManager.saveToken(null);
        App.viewConfig = null;
        HelperControl.getInstance().setViewConfig(null);
        helper.setEnable(false);
    }

    @Test
    public void floatingBall() {
        HelperControl control = HelperControl.getInstance();
        control.setShowBall(true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        // Asking for the ball twice must still add only one view to the decor.
        control.showFloat(activity, false);
        control.showFloat(activity, false);
        assertEquals(before + 1, decor.getChildCount());
        View ball = decor.getChildAt(before);

        // With every feature on, the ball opens the box dialog and hides itself until the box
        // closes.
        ball.performClick();
        assertEquals(View.GONE, ball.getVisibility());
        view(shown(activity, "boxDialog"), "gamehelper_box_close").performClick();
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // With only speed-up on, the ball skips the box and opens the speed dialog directly.
        config(1, 0, 0);
        ball.performClick();
        assertNull(shown(activity, "boxDialog"));
        ((BaseDialog) shown(activity, "speedDialog")).dismiss();
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // On restart the old ball is detached and one view is added to the new Activity's decor.
        activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup nextDecor = (ViewGroup) next.getWindow().getDecorView();
        int count = nextDecor.getChildCount();
        control.handleActivityRestart(next);
        assertEquals(count + 1, nextDecor.getChildCount());
        assertNull(ball.getParent());
    }

    @Test
    public void boxBranches() {
        // Tiles fill from the left with the enabled tools in a fixed order, so a disabled tool
        // moves the next one left.
        String[] tiles = {"gamehelper_box_left_fl", "gamehelper_box_rigth_fl", "gamehelper_box_pip"};
        // speed-up, clicks and small-window flags, then the tool each tile opens (null: no tile)
        Object[][] cases = {
                {1, 1, 1, "speedDialog", "SaveRuleDialog", "pipDialog"},
                {1, 1, 0, "speedDialog", "SaveRuleDialog", null},
                {0, 1, 1, "SaveRuleDialog", "pipDialog", null},
                {1, 0, 1, "speedDialog", "pipDialog", null}};
        for (Object[] c : cases) {
            config((int) c[0], (int) c[1], (int) c[2]);
            for (int i = 0; i < tiles.length; i++) {
                // A fresh Activity for each tile, because clicking a tile leaves that tool's
                // dialog open in it.
                Activity game = Robolectric.buildActivity(Activity.class).setup().get();
                ViewManager.getInstance().showBoxDialog(game);
                View tile = view(shown(game, "boxDialog"), tiles[i]);
                // A tile is visible exactly when a tool is expected behind it.
                assertEquals(c[3 + i] != null, tile.getVisibility() == View.VISIBLE);
                if (c[3 + i] == null) continue;
                tile.performClick();
                assertNotNull(shown(game, (String) c[3 + i]));
            }
        }
    }

    @Test
    public void speedDialogMovesWithin0And10SnapsStartsAndStops() {
        ViewManager.getInstance().showAccelerateDialog();
        Fragment dialog = shown(activity, "speedDialog");
        TextView label = view(dialog, "gamehelper_text_speed_max");
        ImageView start = view(dialog, "gamehelper_images_play_accelerate");
        // The dialog opens at x1 while speed-up is off.
        assertEquals("x1", text(label));

        View plus = view(dialog, "gamehelper_images_accelerate_plus");
        plus.performClick();
        assertEquals("x2", text(label));
        assertEquals(2, SpUtil.getIntSpeed());
        start.performClick();
        assertTrue(SpUtil.getIsEnableSpeed());
        assertEquals(2F, ShadowJni.speed, 0);
        // While speed-up runs, the start button shows the download icon; stopping it restores x1
        // natively.
        assertTrue(shows(start, "gamehelper_icon_download"));
        start.performClick();
        assertFalse(SpUtil.getIsEnableSpeed());
        assertEquals(1F, ShadowJni.speed, 0);
        assertTrue(shows(start, "gamehelper_icon_play"));

        // Three steps down from x2 go x1, x0.5, then stay at x0.5, which is stored as 0.
        for (int i = 0; i < 3; i++) view(dialog, "gamehelper_images_accelerate_less").performClick();
        assertEquals("x0.5", text(label));
        assertEquals(0, SpUtil.getIntSpeed());
        // Ten steps take x0.5 up to x10; the eleventh is clamped.
        for (int i = 0; i < 11; i++) plus.performClick();
        assertEquals("x10", text(label));
        SeekBar seek = view(dialog, "gamehelper_id_seekbar_process");
        // Seek progress snaps: 57 becomes 55, which reads x5.
        seek.setProgress(57);
        assertEquals(55, seek.getProgress());
        assertEquals("x5", text(label));
        assertEquals(5, SpUtil.getIntSpeed());

        // With no token, plus and start are ignored: the label stays x5 and speed-up stays off.
        TokenManager.saveToken(null);
        plus.performClick();
        start.performClick();
        assertEquals("x5", text(label));
        assertFalse(SpUtil.getIsEnableSpeed());
    }

    @Test
    public void applyingSpeedReachesEveryEngineAndIsRestored() {
        List<String> urls = new ArrayList<>();
        WebView web = new WebView(activity) {
            @Override
            public void loadUrl(String url) { urls.add(url); }
        };
        AndroidWebHook.initWebViewClientWithCheck(web, new WebViewClient(), false);
        // Speed 3 has to reach the native layer, Lua, Cocos, Laya and WebViews. Scripts carry it
        // with six decimals, so 3 becomes 3.000000.
        helper.setMultiple(3F);
        helper.setEnable(true);
        assertEquals(3F, ShadowJni.speed, 0);
        assertEquals(3F, ShadowJni.luaTimeScale, 0);
        assertEquals("cc.director.getScheduler().setTimeScale(3.000000);", Cocos2dxJavascriptJavaBridge.script);
        assertEquals("Laya.timer.scale=3.000000;", ConchJNI.script);
        assertTrue(urls.contains("javascript:window.__sg_setSpeed(3.000000);"));
        assertTrue(urls.contains("javascript:window.__sg_setEnable(true);"));

        // init restores a speed that was saved as enabled, here 4, even after setEnable(false).
        SpUtil.setIntSpeed(4);
        SpUtil.setIsEnableSpeed(true);
        helper.setEnable(false);
        helper.init(activity);
        assertEquals(4F, ShadowJni.speed, 0);
    }

    @Test
    public void smartSpeedDisabledAndCapped() {
        GameHelper.ConfigWrapper wrapper = helper.getConfigWrapper();
        helper.setMultiple(8F);
        // Smart speed reads 1 while disabled and the set multiple (8) once enabled, up to
        // maxSpeedFactor (5).
        assertEquals(1F, wrapper.getSmartSpeed(), 0);
        helper.setEnable(true);
        assertEquals(8F, wrapper.getSmartSpeed(), 0);
        GameHelper.setMaxSpeedFactor("{\"maxSpeedFactor\":5}");
        assertEquals(5F, wrapper.getSmartSpeed(), 0);
        // The cap is set again on each pass, so both "{}" and malformed JSON are tested from a
        // capped state; each lifts the cap back to 8.
        for (String invalid : new String[]{"{}", "not json"}) {
            GameHelper.setMaxSpeedFactor("{\"maxSpeedFactor\":5}");
            GameHelper.setMaxSpeedFactor(invalid);
            assertEquals(8F, wrapper.getSmartSpeed(), 0);
        }
    }

    @Test
    public void disableSpeed() {
        SpUtil.setIsEnableSpeed(true);
        helper.setMultiple(2F);
        helper.setEnable(true);
        // disableSpeed resets the native speed to 1, and the dialog opened afterwards shows the
        // play icon.
        GameSpeederSdk.disableSpeed();
        assertEquals(1F, ShadowJni.speed, 0);
        ViewManager.getInstance().showAccelerateDialog();
        assertTrue(shows(view(shown(activity, "speedDialog"), "gamehelper_images_play_accelerate"), "gamehelper_icon_play"));
    }

    @Test
    public void adaHook() throws Exception {
        helper.setMultiple(2F);
        helper.setEnable(true);
        // At 2x, a frame wait of 100 is halved to 50.
        assertEquals(50L, adaWait(100L));
    }

    @Test
    public void adaUnchangedAndAmbiguousCases() throws Exception {
        helper.setEnable(true);
        // Speeds of 1, 0 and -1 leave the wait as it is.
        for (float speed : new float[]{1F, 0F, -1F}) {
            helper.setMultiple(speed);
            assertEquals(100L, adaWait(100L));
        }
        helper.setMultiple(2F);
        // Zero and negative waits are passed through unchanged at 2x.
        assertEquals(0L, adaWait(0L));
        assertEquals(-4L, adaWait(-4L));

        // When the surface type has two candidate wait methods, hookAda must add no hook.
        int hooks = GadgetAdapter.inst().getInfos().size();
        ambiguousAdaLoader().loadClass(AdaHook.class.getName()).getMethod("hookAda").invoke(null);
        assertEquals(hooks, GadgetAdapter.inst().getInfos().size());
    }

    @Test
    public void wistoneHook() throws Exception {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(new GameView(activity));
        helper.init(activity);
        helper.setMultiple(2F);
        helper.setEnable(true);
        // Inside GameView's thread, time runs at the multiple from the first reading: 1000, then
        // 1100 gives 1000 + 100 * 2 = 1200.
        HookInfo info = hookOf(System.class.getDeclaredMethod("currentTimeMillis"));
        Object[] results = new Object[2];
        Thread engine = new GameView.GameThread(() -> {
            results[0] = callHook(info, new Object[0], 1000L);
            results[1] = callHook(info, new Object[0], 1100L);
        });
        engine.start();
        engine.join();
        assertEquals(1000L, results[0]);
        assertEquals(1200L, results[1]);
        // Off that thread the hook sets no result, so the original value stands.
        assertNull(callHook(info, new Object[0], 5000L));
    }

    /**
     * The hook rewrites the wait argument in place; the new value is read back from args.
     */
    private long adaWait(long wait) throws Exception {
        Object[] args = {wait};
        callHook(hookOf(AdaApplicationImp.AdaSurface.class.getDeclaredMethod("waitFrame", long.class)), args, null);
        return (long) args[0];
    }

    /** Calls the hook as the gadget does; gives the result it set. */
    private static Object callHook(HookInfo info, Object[] args, Object origin) {
        // Stays null when the hook leaves the result to the original call.
        Object[] result = {null};
        info.doBeforeCall(null, args, new GadgetAdapter.ScriptCallback() {
            public Object callOrigin() { return origin; }
            public void setArgs(int pos, Object val) { args[pos] = val; }
            public void setResult(Object res) { result[0] = res; }
        });
        return result[0];
    }

    private static HookInfo hookOf(Method method) {
        for (HookInfo info : GadgetAdapter.inst().getInfos()) {
            if (info.method.equals(method)) return info;
        }
        throw new AssertionError("not hooked: " + method);
    }

    /** AdaHook again, in a loader where the Ada game's SurfaceView has two wait methods. */
    private static ClassLoader ambiguousAdaLoader() throws Exception {
        Map<String, byte[]> classes = new HashMap<>();
        ClassWriter app = new ClassWriter(0);
        // AdaHook finds the surface class through this field's type.
        app.visit(V1_8, ACC_PUBLIC, "adapter/AdaApplicationImp", null, "java/lang/Object", null);
        app.visitField(0, "surface", "Ladapter/TwoWaits;", null, null);
        classes.put("adapter.AdaApplicationImp", app.toByteArray());
        ClassWriter surface = new ClassWriter(0);
        surface.visit(V1_8, ACC_PUBLIC | ACC_ABSTRACT, "adapter/TwoWaits", null, "android/view/SurfaceView", null);
        surface.visitMethod(ACC_PUBLIC | ACC_ABSTRACT, "waitA", "(J)V", null, null);
        surface.visitMethod(ACC_PUBLIC | ACC_ABSTRACT, "waitB", "(J)V", null, null);
        classes.put("adapter.TwoWaits", surface.toByteArray());
        classes.put(AdaHook.class.getName(), AdaHook.class.getResourceAsStream("AdaHook.class").readAllBytes());
        return new ClassLoader(SpeedJobsTest.class.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                byte[] bytes = classes.get(name);
                if (bytes == null) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                // A second defineClass for the same name throws LinkageError, so a class already
                // defined is returned.
                return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
            }
        };
    }

    /**
     * App and HelperControl each hold the config, so both are set to keep them in step.
     */
    private static void config(int speedup, int clicks, int smallWindow) {
        ViewConfig config = new ViewConfig();
        config.setSpeedup(speedup);
        config.setClicks(clicks);
        config.setSmallWindow(smallWindow);
        App.viewConfig = config;
        HelperControl.getInstance().setViewConfig(config);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(Activity activity, String tag) {
        // Dialogs are shown by fragment transactions posted to the main looper; idling commits
        // them before the lookup.
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private <T extends View> T view(Fragment dialog, String id) {
        return ReflectResource.getInstance(activity).getWidgetView(((BaseDialog) dialog).view, id);
    }

    private boolean shows(ImageView image, String drawable) {
        // Compares the resource the current drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == ReflectResource.getInstance(activity).getDrawableId(drawable);
    }
}
