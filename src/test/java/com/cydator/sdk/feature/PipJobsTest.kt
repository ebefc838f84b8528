package com.cydator.sdk.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.sdk.TokenManager
import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.model.ViewConfig
import com.cydator.sdk.feature.dialog.GmPipGuideDialog
import com.cydator.sdk.feature.dialog.GmSpacePipBoxDialog
import com.cydator.sdk.feature.ext.getWidgetView
import com.cydator.sdk.feature.floatview.GmBaseFloatWindow
import com.cydator.sdk.feature.model.GmSpacePipConfig
import com.cydator.sdk.feature.utils.GmSpaceGamePipManager
import com.cydator.sdk.feature.utils.GmSpacePipManager
import com.cydator.sdk.feature.utils.GmSpaceViewTreeManager
import com.cydator.sdk.feature.view.GmSpaceGameFloatWindowContainerView
import com.cydator.sdk.gamehelper.GameHelper
import com.cydator.sdk.gamehelper.HelperControl
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import top.canyie.pine.Pine
import java.time.Duration

/** The small window's jobs as a user drives them, behind the licence check (a saved token and a view config). */
@RunWith(RobolectricTestRunner::class)
class PipJobsTest {
    /**
     * The methods only log to calls, so the tests can check which ones ran and in what order.
     */
    class GameParent(c: Context) : FrameLayout(c) {
        fun resume() { calls += "parent.resume" }
        fun pause() { calls += "parent.pause" }
        fun windowFocusChanged(focus: Boolean) { calls += "parent.focus $focus" }
    }

    class GameSurface(c: Context) : SurfaceView(c) {
        fun resume() { calls += "surface.resume" }
        fun pause() { calls += "surface.pause" }
        fun onPause() { calls += "surface.onPause" }
        fun setLevel(level: Int) { calls += "surface.level $level" }
    }

    class Game : Activity() {
        lateinit var surface: GameSurface
        lateinit var parent: GameParent
        override fun onCreate(b: Bundle?) {
            super.onCreate(b)
            surface = GameSurface(this)
            // The surface sits at index 1 between two plain views. After the window closes, it
            // must come back to that index.
            parent = GameParent(this).apply { addView(View(context)); addView(surface); addView(View(context)) }
            setContentView(parent)
        }
    }

    companion object {
        val calls = ArrayList<String>()
        /**
         * The tests count and compare the Pine hooks on these two methods, which the config's
         * surfaceViewHook entries name.
         */
        val pauses = listOf(GameSurface::class.java, GameParent::class.java).map { it.getDeclaredMethod("pause") }
        /**
         * ${'$'} puts a literal $ into the raw string for the nested class name. An empty
         * targetVersion matches any version. pipMode 1 is the mode accepted, where 2 is refused.
         * Resume waits 100 ms, then invokes setLevel(3).
         */
        const val CONFIG = """{"pipMode":[{"targetVersion":"","pipMode":1}],
            "surfaceViewHook":[{"targetVersion":"","isHookSurfaceView":true,"hookMethods":"pause"},
            {"isHookSurfaceView":true,"hookClassName":"com.cydator.sdk.feature.PipJobsTest${'$'}GameParent","hookMethods":"pause"}],
            "delayResume":[{"timeMillis":100}],
            "invokeMethodsOnResume":[{"invokeMethodName":"setLevel","invokeMethodPramsType":"int","invokeMethodArgs":"3"}],
            "invokeMethodsOnPause":[{"invokeMethodName":"pause","invokeMethodTarget":"com.cydator.sdk.feature.PipJobsTest${'$'}GameParent"}]}"""
    }

    private lateinit var controller: ActivityController<Game>
    private lateinit var game: Game
    private val pip = GmSpacePipManager.getInstance()

    @Before
    fun setUp() {
        GameHelper.initOnce(RuntimeEnvironment.getApplication())
        TokenManager.saveToken("token")
        App.viewConfig = ViewConfig().apply { smallWindow = 1; smallWindowSetting = CONFIG }
        HelperControl.getInstance().viewConfig = App.viewConfig
        // The manager is a single instance, so a config parsed in one test would otherwise carry
        // into the next.
        pip.config = null
        calls.clear()
        // Overlay permission is granted by default, and the permission test withdraws it.
        ShadowSettings.setCanDrawOverlays(true)
        controller = Robolectric.buildActivity(Game::class.java).setup()
        game = controller.get()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun parse(json: String) = Gson().fromJson(json, GmSpacePipConfig::class.java)
    private fun View.v(name: String) = getWidgetView(name)!!
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(game.windowManager).views.filterIsInstance<GmBaseFloatWindow.FloatContentView>()
    private fun toastText() = (ShadowToast.getLatestToast().view!!.v("toast_text") as TextView).text.toString()
    private fun box() = game.fragmentManager.findFragmentByTag("pipDialog") as GmSpacePipBoxDialog
    private fun params() = windows().single().layoutParams as WindowManager.LayoutParams

    private fun open() = GmSpaceGamePipManager().also { pip.config = parse(CONFIG); it.show(game); idle() }

    private fun touch(v: View, action: Int, x: Float, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * Idling 1 s lets the released window finish settling before its position is read.
     */
    private fun drag(dx: Float, dy: Float = 0f) {
        val root = windows().single()
        touch(root, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(root, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy)
        touch(root, MotionEvent.ACTION_UP, 5 + dx, 5 + dy)
        idle(1000)
    }

    private fun tapWindow() {
        val root = windows().single()
        val container = root.v("game_view_container_fl")
        // Taps 10 px inside the game view's container, in window coordinates.
        val at = IntArray(2).also { container.getLocationInWindow(it) }
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 10f, at[1] + 10f)
        touch(root, MotionEvent.ACTION_UP, at[0] + 10f, at[1] + 10f)
        idle()
    }

    /** Two fingers on the window, their distance going through the given spans. */
    private fun pinch(vararg spans: Float) {
        val root = windows().single()
        // The fingers sit at 160 - span / 2 and 160 + span / 2 on y 100. With n = 1 only the first
        // is used, and span 0 puts it at 160.
        fun event(action: Int, span: Float, n: Int = 2) = MotionEvent.obtain(0, 0, action, n,
            Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(n) { MotionEvent.PointerCoords().apply { x = 160 + (it - 0.5f) * span; y = 100f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        // Pointer index 1, shifted into the action, so the pointer down and up concern the second
        // finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        root.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0f, 1))
        root.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, spans[0]))
        for (span in spans.drop(1)) { root.onTouchEvent(event(MotionEvent.ACTION_MOVE, span)); idle() }
        root.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, spans.last()))
        root.onTouchEvent(event(MotionEvent.ACTION_UP, 0f, 1))
        idle(1000)
    }

    @Test
    fun pipBoxOpensGuideAndReadsTheConfigOnceWhenOpened() {
        var ballShown = 0
        GmFeatureManager.showPipDialog(game) { ballShown++ }
        idle()
        box().view.v("guide").performClick()
        idle()
        assertTrue(game.fragmentManager.findFragmentByTag("pip_guide") is GmPipGuideDialog)
        box().view.v("open").performClick()
        idle()
        val read = pip.config
        // The 100 comes from delayResume in CONFIG. The default is 300.
        assertEquals(100L, pip.delayResumeMillis)
        assertTrue(game.surface.parent is GmSpaceGameFloatWindowContainerView)
        assertEquals(1, ballShown)

        App.viewConfig.smallWindowSetting = """{"pipMode":[{"pipMode":2}]}"""
        GmFeatureManager.showPipDialog(game) { ballShown++ }
        idle()
        box().view.v("open").performClick()
        idle()
        // Once pip.config is set, opening again keeps it, so the changed smallWindowSetting is not
        // read.
        assertSame(read, pip.config)
    }

    @Test
    fun startRefusesOtherModesAndAsksForTheOverlayPermission() {
        pip.config = parse("""{"pipMode":[{"pipMode":2}]}""")
        GmSpaceGamePipManager().show(game)
        assertEquals("当前游戏暂不支持小窗模式哦！", toastText())

        pip.config = parse(CONFIG)
        ShadowSettings.setCanDrawOverlays(false)
        val manager = GmSpaceGamePipManager()
        manager.show(game)
        // Without overlay permission, the settings page for this package is opened instead of the
        // window.
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:" + game.packageName, intent.dataString)
        // Returning without the permission gives a toast and adds no window.
        controller.pause().resume()
        idle()
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", toastText())
        assertTrue(windows().isEmpty())

        // Returning with the permission granted shows the window that was asked for.
        manager.show(game)
        ShadowSettings.setCanDrawOverlays(true)
        controller.pause().resume()
        idle()
        assertEquals(1, windows().size)
        assertTrue(game.surface.parent is GmSpaceGameFloatWindowContainerView)
    }

    @Test
    fun gameViewMovesIntoTheWindowAndResumesThereAfterTheActivityStops() {
        val hooks = pauses.map { Pine.getHooks(it).size }
        open()
        val container = game.surface.parent as ViewGroup
        assertTrue(container is GmSpaceGameFloatWindowContainerView)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.surface.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.surface.layoutParams.height)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(shadowOf(game).isTaskMovedToBack)
        // Opening adds exactly one hook to each pause method.
        assertEquals(hooks.map { it + 1 }, pauses.map { Pine.getHooks(it).size })
        assertTrue(calls.isEmpty())

        controller.pause().stop()
        // When the activity stops, focus, resume and surface resume run so the game keeps drawing
        // in the window. setLevel follows 100 ms later.
        assertEquals(listOf("parent.focus true", "parent.resume", "surface.resume"), calls)
        idle(100)
        assertEquals("surface.level 3", calls.last())
    }

    @Test
    fun windowIsDraggedTappedClosedAndExpanded() {
        val manager = open()
        // The hooks added by open(). Closing must remove exactly these.
        val hooks = pauses.map { Pine.getHooks(it).last() }
        val root = windows().single()
        val x0 = params().x
        val y0 = params().y
        drag(30f, 20f)
        assertEquals(x0 + 30, params().x)
        assertEquals(y0 + 20, params().y)

        // Pinching out widens the window; pinching in afterwards narrows it.
        val width0 = params().width
        pinch(200f, 250f, 280f)
        val width1 = params().width
        assertTrue("$width0 < $width1", width0 < width1)
        pinch(280f, 230f, 220f)
        assertTrue("${params().width} < $width1", params().width < width1)

        tapWindow()
        assertEquals(View.VISIBLE, root.v("game_float_window_operate_fl").visibility)
        // The operate controls hide by themselves within 2 s.
        idle(2000)
        assertEquals(View.GONE, root.v("game_float_window_operate_fl").visibility)

        tapWindow()
        root.v("game_float_window_close").performClick()
        idle()
        assertTrue(windows().isEmpty())
        assertSame(game.surface, game.parent.getChildAt(1))
        // The exact order is expected, including GameParent.pause running twice.
        assertEquals(listOf("parent.focus false", "parent.pause", "surface.onPause", "parent.pause"), calls)
        assertTrue(pauses.none { m -> Pine.getHooks(m).any { it in hooks } })

        manager.show(game)
        idle()
        calls.clear()
        tapWindow()
        windows().single().v("game_float_window_expand").performClick()
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(Game::class.java.name, intent.component!!.className)
        // Expanding brings the existing activity back to the front rather than starting a new one.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        controller.pause().stop().restart().resume()
        idle(100)
        assertTrue(windows().isEmpty())
        assertSame(game.surface, game.parent.getChildAt(1))
        // Unlike closing, expanding does not call the surface's onPause.
        assertFalse(calls.contains("surface.onPause"))

        // On a device whose natural orientation is landscape, held that way, the window stays on the screen.
        RuntimeEnvironment.setQualifiers("+land")
        shadowOf(game.windowManager.defaultDisplay).setRotation(Surface.ROTATION_0)
        open()
        drag(0f, 1000f)
        // Dragged 1000 px down, the window's y is held at screen height minus window height.
        assertEquals(RuntimeEnvironment.getApplication().resources.displayMetrics.heightPixels - windows().single().measuredHeight, params().y)
    }

    @Test
    fun configItemsMatchTheSdkVersionElseDefaults() {
        for (config in listOf(null, parse("{}"))) {
            pip.config = config
            // A null config and an empty one give the same defaults.
            assertEquals(listOf(true, "", 1, 300L, 0), listOf(pip.isNeedFixedSize, pip.exactlyViewName, pip.pipMode, pip.delayResumeMillis, pip.webScale))
            assertTrue(pip.invokeMethodsOnPause.isEmpty() && pip.invokeMethodsOnResume.isEmpty() && pip.hookSurfaceViewItem.isEmpty())
        }
        // An entry applies when its targetVersion is empty or absent, or equals the running SDK
        // version. Here that is 35, since the 35 fixedSize entry wins and the 34 pipMode entry is
        // skipped.
        pip.config = parse("""{"fixedSize":[{"targetVersion":"34","isFixed":true},{"targetVersion":"35","isFixed":false}],
            "pipMode":[{"targetVersion":"34","pipMode":1},{"pipMode":2}], "webScale":null,
            "invokeMethodsOnPause":[{"targetVersion":"35","invokeMethodName":"a"},{"targetVersion":"34","invokeMethodName":"b"},
            {"targetVersion":"","invokeMethodName":"c"}]}""")
        assertFalse(pip.isNeedFixedSize)
        assertEquals(2, pip.pipMode)
        assertEquals(0, pip.webScale)
        assertEquals(listOf("a", "c"), pip.invokeMethodsOnPause.map { it.invokeMethodName })
    }

    @Test
    fun targetViewIsTheExactClassElseTheFirstSurfaceOrWebView() {
        val web = WebView(game)
        val surface = SurfaceView(game)
        val root = FrameLayout(game).apply { addView(View(game)); addView(FrameLayout(game).apply { addView(web) }); addView(surface) }
        // Without an exact name, the search finds the nested WebView before the later SurfaceView.
        assertSame(web, GmSpaceViewTreeManager.findTargetView(root))
        pip.config = parse("""{"exactlyViewName":[{"exactlyViewName":"android.view.SurfaceView"}]}""")
        assertSame(surface, GmSpaceViewTreeManager.findTargetView(root))
        pip.config = parse("""{"exactlyViewName":[{"exactlyViewName":"no.Such"}]}""")
        // An unknown class name falls back to the default search.
        assertSame(web, GmSpaceViewTreeManager.findTargetView(root))
        assertNull(GmSpaceViewTreeManager.findTargetView(FrameLayout(game).apply { addView(View(game)) }))
        // The root itself is matched by its class name.
        assertSame(root, GmSpaceViewTreeManager.findInvokeMatchingView(root, FrameLayout::class.java.name))
        assertFalse(GmSpaceViewTreeManager.isTxWebView(web))

        game.setContentView(root)
        pip.config = parse("""{"webScale":[{"scale":50}]}""")
        GmSpaceGamePipManager().show(game)
        idle()
        assertTrue(web.parent is GmSpaceGameFloatWindowContainerView)
        // A webScale entry switches the WebView to a wide viewport, overview mode and
        // single-column layout.
        assertTrue(web.settings.useWideViewPort && web.settings.loadWithOverviewMode)
        assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, web.settings.layoutAlgorithm)

        // The game's own subclass of the X5 WebView is paused when the window closes.
        class GameX5(c: Context) : com.tencent.smtt.sdk.WebView(c)
        val x5 = GameX5(game)
        game.setContentView(FrameLayout(game).apply { addView(x5) })
        GmSpaceGamePipManager().show(game)
        idle()
        assertTrue(x5.parent is GmSpaceGameFloatWindowContainerView)
        windows().last().v("game_float_window_close").performClick()
        assertTrue(x5.paused)
    }

    @Test
    fun releasedWindowSettlesIntoTheDockZones() {
        open()
        val root = windows().single()
        val w = game.resources.displayMetrics.widthPixels
        // side is 25 dp in px, the part of a docked window kept on the screen.
        val side = (25 * game.resources.displayMetrics.density).toInt()
        val width = root.measuredWidth
        drag(-params().x + 10f)
        assertEquals(10, params().x)
        // Released side px past the left edge, the window stays at -side.
        drag(-10f - side)
        assertEquals(-side, params().x)
        // Released further right than w - width, it is pulled back fully onto the screen.
        drag(w - width + side + 5f)
        assertEquals(w - width, params().x)
        // Far enough past the right edge, it docks with side px showing and the left indicator
        // visible.
        drag(side + width / 2f)
        assertEquals(w - side, params().x)
        assertEquals(View.VISIBLE, root.v("game_float_window_indicate_left").visibility)
        // Docked left, x is -width and the window widens by side, so a side-wide strip with the
        // right indicator stays in view.
        drag(-(w - side) - width * 0.8f)
        assertEquals(-width, params().x)
        assertEquals(width + side, params().width)
        assertEquals(View.VISIBLE, root.v("game_float_window_indicate_right").visibility)

        // Closed while it settles into the right dock: the slide leaves the removed window alone.
        touch(root, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(root, MotionEvent.ACTION_MOVE, 5f + w + width, 5f)
        touch(root, MotionEvent.ACTION_UP, 5f + w + width, 5f)
        root.v("game_float_window_close").performClick()
        // The slide still running after close must not bring the removed window back.
        idle(1000)
        assertTrue(windows().isEmpty())
    }
}
