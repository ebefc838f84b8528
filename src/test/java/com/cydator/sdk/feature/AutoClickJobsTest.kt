package com.cydator.sdk.feature

import android.app.Activity
import android.app.Fragment
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.cydator.sdk.R
import com.cydator.sdk.TokenManager
import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.inerface.BoxFloatViewListener
import com.cydator.sdk.common.base.model.ViewConfig
import com.cydator.sdk.feature.dialog.*
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.ext.Ext.wrapTag
import com.cydator.sdk.feature.ext.getWidgetView
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleDeleteListener
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleSaveListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import com.cydator.sdk.feature.model.RecordList
import com.cydator.sdk.feature.utils.*
import com.cydator.sdk.gamehelper.GameHelper
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The auto-clicker's jobs as a user drives them, behind the licence check (saved token, view config). */
@RunWith(RobolectricTestRunner::class)
class AutoClickJobsTest {
    /**
     * Records a copy of every touch the content view receives. MotionEvent.obtain(e) is needed
     * because the dispatched event may be recycled after the listener returns.
     */
    class Game : Activity() {
        val touches = CopyOnWriteArrayList<MotionEvent>()
        override fun onCreate(b: Bundle?) {
            super.onCreate(b)
            setContentView(View(this).apply { setOnTouchListener { _, e -> touches.add(MotionEvent.obtain(e)); true } })
        }
    }

    private lateinit var game: Game
    private lateinit var cfg: GmSpaceLinkerConfig
    private var ballShown = 0
    private val lastTap = HashMap<View, Long>()

    @Before
    fun setUp() {
        GameHelper.initOnce(RuntimeEnvironment.getApplication())
        TokenManager.saveToken("token")
        // The rates the bar's rate control steps through. Play starts at "1.0" and reaches "2.0"
        // after one tap.
        App.viewConfig = ViewConfig().apply { clicks = 1; clicksRatio = arrayListOf("0.5", "1.0", "2.0") }
        game = Robolectric.buildActivity(Game::class.java).setup().get()
        // The tests write to this object directly and expect the UI to see the same one, so it
        // must be the activity's live config.
        cfg = config()
    }

    @After
    fun tearDown() {
        // Play is stopped before the spots are removed, so no replay keeps posting touches. Spots
        // of every tag are dropped so that windows do not carry over into the next test.
        config().let { c -> c.playStatus = false; GmControlUtils.stop(c); c.tagList.forEach { GmSpotManager.removeSpot(it); GmSpotManager.removeLinkerSpot(it) } }
        RuleConfigManager.pollConfig(game)
    }

    private fun config() = RuleConfigManager.peekNotNullAndPullConfig(game)
    /**
     * Advances the paused main looper's clock by ms, running everything that falls due.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun View.v(name: String) = getWidgetView(name)!!
    private fun <T : Fragment> find(c: Class<T>): T? = game.fragmentManager.fragments.filterIsInstance(c).lastOrNull()
    private fun <T : Fragment> dv(c: Class<T>) = find(c)!!.view!!
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(game.windowManager).views
    /**
     * The floating bar is the only window holding a "start_stop" widget. This returns null while
     * the bar is not shown.
     */
    private fun bar() = windows().firstOrNull { it.getWidgetView("start_stop") != null }
    private fun toastText() = (ShadowToast.getLatestToast().view!!.v("toast_text") as TextView).text.toString()

    /** GmOnclickListener drops a second tap on one control within 800 ms. */
    private fun tap(root: View, name: String) {
        val view = root.v(name)
        // Sleeps until 810 ms have passed since this view's last tap, 10 ms past the 800 ms
        // debounce. Example: tapped 300 ms ago gives a 510 ms sleep. A view never tapped counts
        // from 0, so the sleep is 0.
        Thread.sleep(maxOf(0L, 810 - (System.currentTimeMillis() - (lastTap[view] ?: 0L))))
        view.performClick()
        lastTap[view] = System.currentTimeMillis()
        idle()
    }

    private fun openList(): View {
        // Counts how often the floating ball is handed back. The ball stays away while the list or
        // the bar is up.
        GmFeatureManager.openAutoClickPanel(game) { ballShown++ }
        idle()
        return dv(GmSpaceLinkerRuleListDialog::class.java)
    }

    private fun addPoint(bar: View, kind: String) {
        tap(bar, "add")
        tap(dv(GmSpaceOperateMenuDialog::class.java), kind)
    }

    private fun drag(spot: View, dx: Float, dy: Float) {
        // DOWN lands at (5, 5). MOVE and UP land at (5 + dx, 5 + dy), because k is 0 only for the
        // down.
        for ((a, k) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 1, MotionEvent.ACTION_UP to 1))
            spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 5 + dx * k, 5 + dy * k, 0))
        idle()
    }

    /**
     * Types used here: 1 single, 2 double click, 3 long press, 4 swipe. Only a swipe gets tag2,
     * for its end spot at (x2, y).
     */
    private fun bean(n: Int, type: Int, x: Float, y: Float, x2: Float = x, longTime: Long = 0) = RecordBean().also {
        it.name = "$n"; it.type = type; it.x = x; it.y = y; it.x2 = x2; it.y2 = y; it.longTime = longTime
        it.tag = game.wrapTag("linker$n"); if (type == 4) it.tag2 = game.wrapTag("linkerFollow$n")
    }

    /**
     * Rows are built straight from the adapter, one per item, rather than read from the ListView's
     * children.
     */
    private fun rows(list: View) = (list.v("rv_record") as ListView).let { lv -> List(lv.adapter.count) { lv.adapter.getView(it, null, lv) } }

    @Test
    fun ruleListShowsGuideCreatesAndGivesTheBallBack() {
        val list = openList()
        assertEquals(View.VISIBLE, list.v("img_empty").visibility)
        assertEquals(View.GONE, list.v("rv_record").visibility)
        tap(list, "guide")
        val guide = find(GmGuideDialog::class.java)!!
        assertEquals(Ext.GUILD_URL, shadowOf(guide.view!!.v("webview") as WebView).lastLoadedUrl)
        assertTrue(game.assets.open("gamehelper_guide.html").reader().readText().contains("连点器"))
        tap(guide.view!!, "back")
        tap(list, "create")
        assertNull(find(GmSpaceLinkerRuleListDialog::class.java))
        assertNotNull(bar())
        // The ball is not given back while the bar is up. It returns once, after the bar closes
        // and the list is dismissed.
        assertEquals(0, ballShown)
        tap(bar()!!, "back")
        assertNull(bar())
        find(GmSpaceLinkerRuleListDialog::class.java)!!.dismiss()
        idle()
        assertEquals(1, ballShown)
    }

    @Test
    fun pointsAreAddedDraggedRemovedAndHidden() {
        tap(openList(), "create")
        val bar = bar()!!
        addPoint(bar, "single")
        addPoint(bar, "double_click")
        addPoint(bar, "long_click")
        val press = dv(GmSpaceLangPressConfigDialog::class.java)
        (press.v("seek_bar") as SeekBar).progress = 3
        tap(press, "seek_ok")
        addPoint(bar, "slide_click")
        idle(600)
        val beans = cfg.recordBeanList
        assertEquals(listOf(1, 2, 3, 4), beans.map { it.type })
        assertEquals(3000L, beans[2].longTime)
        val cx = DisplayUtils.getScreenWidth(game) / 2f
        // New points start at the screen's horizontal centre, and a new swipe ends 300 px to the
        // right of it.
        assertTrue(beans.all { it.x == cx })
        assertEquals(cx + 300, beans[3].x2, 0.01f)
        val spots = beans.map { GmSpotManager.getSpot(it.tag)!! }
        assertEquals(listOf("1", "2", "3", "4"), spots.map { (it.v("num") as TextView).text })
        val follow = GmSpotManager.getSpot(beans[3].tag2)!!
        assertEquals((cx + 300).toInt(), (follow.layoutParams as WindowManager.LayoutParams).x)

        drag(spots[0], 40f, 25f)
        // A 40 px drag moves the bean's x by the same amount, within 1 px.
        assertEquals(cx + 40, beans[0].x, 1f)

        tap(bar, "eye")
        assertTrue(spots.all { it.visibility == View.GONE })
        assertEquals(View.GONE, GmSpotManager.getLinkerSpot(beans[3].tag)!!.visibility)
        tap(bar, "eye")
        assertTrue(spots.all { it.visibility == View.VISIBLE })

        val swipe = beans[3]
        // subtract removes the last point, here the swipe, together with both of its spots and its
        // linker spot.
        tap(bar, "subtract")
        assertEquals(3, beans.size)
        assertTrue(GmSpotManager.getSpot(swipe.tag) == null && GmSpotManager.getSpot(swipe.tag2) == null)
        assertNull(GmSpotManager.getLinkerSpot(swipe.tag))
        assertFalse(spots[3].isAttachedToWindow || follow.isAttachedToWindow)
    }

    @Test
    fun playSendsTheRuleToTheGameUntilStopAndRateChangesThePace() {
        cfg.recordBeanList.addAll(listOf(bean(1, 1, 20f, 100f), bean(2, 2, 80f, 100f),
            bean(3, 3, 140f, 100f, longTime = 1000), bean(4, 4, 20f, 200f, x2 = 120f)))
        GmFeatureManager.openAutoClick(game) {}
        idle(600)
        val bar = bar()!!
        assertEquals("x1.0", (bar.v("rate") as TextView).text)
        tap(bar, "rate")
        assertEquals("x2.0", (bar.v("rate") as TextView).text)
        tap(bar, "start_stop")
        assertTrue(cfg.playStatus)
        // The main looper is paused, so on each pass its clock is advanced by the real time that
        // passed since the last one.
        var last = System.currentTimeMillis() // the looper's clock follows real time
        val end = last + 10_000
        // Action 0 is ACTION_DOWN. One round has five downs: single, two for the double click,
        // long press and swipe. The sixth is the start of the next round.
        while (game.touches.count { it.action == 0 } < 6 && last < end) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            idle(now - last); last = now
        }
        tap(bar, "start_stop")
        assertFalse(cfg.playStatus)
        // Touches land at a spot's centre: the bean's x plus half the spot size. For example, x 20
        // lands at 20 + size / 2.
        val h = cfg.size / 2f
        val t = game.touches
        val (d, u, m) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE)
        assertEquals(listOf(d, u, d, u, d, u, d, u, d, m), t.take(10).map { it.action })
        // Indices 0, 2, 4, 6 and 8 are the downs: the single tap, both double-click downs, the
        // long press, then the swipe's start.
        assertEquals(listOf(20f, 80f, 80f, 140f, 20f).map { it + h }, listOf(0, 2, 4, 6, 8).map { t[it].rawX })
        // The 1000 ms long press runs at rate x2.0, so it lasts about 500 ms. A single tap stays
        // well under that.
        assertTrue(t[7].eventTime - t[6].downTime >= 500 && t[1].eventTime - t[0].downTime < 500) // wide margins: the looper clock trails real time
        // The swipe runs from its down through its first up.
        val swipe = t.drop(8).let { s -> s.take(s.indexOfFirst { it.action == u } + 1) }
        val moves = swipe.filter { it.action == m }
        assertEquals(listOf(20 + h, 120 + h), listOf(moves.first().rawX, moves.last().rawX))
        // Moves step right by at most 5 px, the same splitting that rules() checks on
        // generatePointsByMidpoint.
        assertTrue(moves.zipWithNext().all { (a, b) -> b.rawX - a.rawX in 0f..5f && b.eventTime >= a.eventTime })
        assertTrue(swipe.all { it.downTime == swipe[0].downTime } && swipe.last().eventTime >= moves.last().eventTime)
        assertEquals(20 + h, t[t.indexOf(swipe.last()) + 1].rawX) // and again from the first point
        val point = GmSpotManager.getSpot(cfg.recordBeanList[0].tag)!!.v("point") as ImageView
        idle()
        val count = t.size
        // Once stopped, 400 ms bring no touch, and the first spot's highlight is cleared: no
        // colour filter, scale back to 1.
        Thread.sleep(400); idle()
        assertEquals(count, t.size)
        assertTrue(point.colorFilter == null && (point.parent as View).scaleX == 1f)

        // Played twice without a stop: one stop ends both replays.
        cfg.playStatus = true
        GmControlUtils.play(cfg)
        GmControlUtils.play(cfg)
        Thread.sleep(400)
        GmControlUtils.stop(cfg)
        Thread.sleep(50); idle()
        val stopped = t.size
        // Touches arrived while both replays ran. Afterwards 700 ms bring none, so neither replay
        // kept going.
        assertTrue(stopped > count)
        Thread.sleep(700); idle()
        assertEquals(stopped, t.size)
    }

    @Test
    fun saveAsksForANameAndTheListShowsIt() {
        tap(openList(), "create")
        val bar = bar()!!
        addPoint(bar, "single")
        tap(bar, "record")
        val save = find(GmSpaceLinkerRuleSaveDialog::class.java)!!
        val sv = save.view!!
        // An empty name is refused with a toast, and the dialog stays open.
        tap(sv, "save_ok")
        assertEquals("请输入脚本名称", toastText())
        assertTrue(save.isAdded)
        (sv.v("et_input") as EditText).setText("刷副本")
        tap(sv, "save_ok")
        assertFalse(save.isAdded)
        assertEquals(listOf("刷副本"), GmSpaceRuleSpUtils.rule.map { it.name })
        tap(bar, "back")
        // The rule was saved, so leaving asks nothing.
        assertNull(find(GmSpaceTipDialog::class.java))
        val list = dv(GmSpaceLinkerRuleListDialog::class.java)
        assertEquals(View.VISIBLE, list.v("rv_record").visibility)
        assertEquals("刷副本", (rows(list)[0].v("record_name") as TextView).text)

        // A size and a background set on the dialog are what its window gets.
        val sized = GmSpaceLinkerRuleSaveDialog.init(game.fragmentManager, cfg, "", "", object : GmSpaceLinkerRuleSaveListener {})
            .setWidthScale(0.5f).setHeightDp(100f).setBackgroundDrawableRes(R.drawable.gamehelper_bg_dialog).show()
        idle()
        val window = sized.dialog.window!!
        // Width is half the display width in px. Height is 100 dp converted to px.
        assertEquals(listOf(game.resources.displayMetrics.widthPixels / 2, Ext.dpToPx(100f, game)), listOf(window.attributes.width, window.attributes.height))
        assertTrue(window.decorView.background is GradientDrawable)
    }

    @Test
    fun renameDeleteAndUseFromTheList() {
        // Two stored rules: the first has a tap and a swipe, the second a single double click.
        GmSpaceRuleSpUtils.saveRule("甲", listOf(bean(1, 1, 30f, 40f), bean(2, 4, 50f, 60f, x2 = 150f)))
        GmSpaceRuleSpUtils.saveRule("乙", listOf(bean(1, 2, 10f, 10f)))
        val list = openList()
        // Editing reuses the save dialog with a rename prompt.
        tap(rows(list)[0], "record_edit")
        val save = dv(GmSpaceLinkerRuleSaveDialog::class.java)
        assertEquals("修改方案名称", (save.v("et_tip") as TextView).text)
        (save.v("et_input") as EditText).setText("丙")
        tap(save, "save_ok")
        // The second rule is deleted only after the tip dialog is confirmed.
        tap(rows(list)[1], "delete")
        tap(dv(GmSpaceTipDialog::class.java), "confirm")
        assertEquals(listOf("丙"), GmSpaceRuleSpUtils.rule.map { it.name })
        assertEquals(listOf("丙"), rows(list).map { (it.v("record_name") as TextView).text })

        // recover closes the list, opens the bar and puts the spots at the stored coordinates. The
        // swipe's end spot goes to (x2, y).
        tap(rows(list)[0], "recover")
        idle(600)
        assertNull(find(GmSpaceLinkerRuleListDialog::class.java))
        assertNotNull(bar())
        val beans = cfg.recordBeanList
        val at = { tag: String -> (GmSpotManager.getSpot(tag)!!.layoutParams as WindowManager.LayoutParams).let { it.x to it.y } }
        assertEquals(listOf(30 to 40, 50 to 60, 150 to 60), listOf(at(beans[0].tag), at(beans[1].tag), at(beans[1].tag2)))
        // Dragging the end spot moves x2, not x: 150 + 10 = 160.
        drag(GmSpotManager.getSpot(beans[1].tag2)!!, 10f, 0f)
        assertEquals(160f, beans[1].x2, 1f)
    }

    @Test
    fun backRemovesBarAndSpotsAfterAskingWhenUnsaved() {
        tap(openList(), "create")
        val bar = bar()!!
        addPoint(bar, "slide_click")
        val bean = cfg.recordBeanList[0]
        val spot = GmSpotManager.getSpot(bean.tag)!!
        // The points are unsaved, so back first opens a tip dialog, and the bar stays until it is
        // confirmed.
        tap(bar, "back")
        assertNotNull(bar())
        tap(dv(GmSpaceTipDialog::class.java), "confirm")
        assertNull(bar())
        assertFalse(spot.isAttachedToWindow)
        assertNull(GmSpotManager.getLinkerSpot(bean.tag))
        assertNotNull(find(GmSpaceLinkerRuleListDialog::class.java))
        // Confirming also discards the points from the live config.
        assertTrue(config().recordBeanList.isEmpty())
    }

    @Test
    fun rules() {
        // rule storage round trip
        val (all, added) = GmSpaceRuleSpUtils.saveRule("a", listOf(bean(1, 3, 1f, 2f, longTime = 500)))
        GmSpaceRuleSpUtils.saveRule("b", emptyList())
        // all came from the first save and still holds one rule after the second save, so it is
        // not the stored list itself.
        assertEquals(1, all.size)
        GmSpaceRuleSpUtils.updateName(added.id, "c")
        var deleted: Pair<Boolean, List<RecordList>>? = null
        val listener = object : GmSpaceLinkerRuleDeleteListener {
            override fun onDelete(needUpdate: Boolean, ruleList: ArrayList<RecordList>) { deleted = needUpdate to ruleList }
        }
        // An unknown id still calls the listener, with needUpdate false.
        GmSpaceRuleSpUtils.deleteRule("nope", listener)
        assertEquals(false, deleted!!.first)
        val stored = GmSpaceRuleSpUtils.rule
        // Stored order is save order, and a rename keeps a rule's position.
        assertEquals(listOf("c", "b"), stored.map { it.name })
        stored[0].list[0].let { assertEquals(listOf(1f, 2f, 500f, 3f), listOf(it.x, it.y, it.longTime.toFloat(), it.type.toFloat())) }
        GmSpaceRuleSpUtils.deleteRule(stored[1].id, listener)
        assertEquals(true to listOf("c"), deleted!!.first to deleted!!.second.map { it.name })

        // swipe path points: halved until each piece is under 5 px
        val path = GmControlUtils::class.java.getDeclaredMethod("generatePointsByMidpoint", Float::class.java, Float::class.java,
            Float::class.java, Float::class.java, Float::class.java).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val points = path.invoke(GmControlUtils, 0f, 0f, 100f, 0f, 5f) as List<Pair<Float, Float>>
        // 100 px halved five times gives 3.125 px pieces: 32 pieces, 33 points counting both ends.
        assertEquals(33, points.size)
        assertEquals(listOf(0f to 0f, 3.125f to 0f, 100f to 0f), listOf(points[0], points[1], points.last()))
        // A 2 px span is already under the limit, so only the two end points come back.
        assertEquals(listOf(1f to 1f, 3f to 1f), path.invoke(GmControlUtils, 1f, 1f, 3f, 1f, 5f))

        // delay scaling by the rate; an unparsable rate keeps the last
        val wrap = GmControlUtils::class.java.getDeclaredMethod("wrapSpeedTime", Long::class.java).apply { isAccessible = true }
        GmControlUtils.changeSpeedRate("2.0")
        // A rate of 2.0 halves the delay: 300 becomes 150.
        assertEquals(150L, wrap.invoke(GmControlUtils, 300L))
        GmControlUtils.changeSpeedRate("bad")
        assertEquals(150L, wrap.invoke(GmControlUtils, 300L))

        // tag matching on restore: same activity class, same tag
        assertEquals(game.wrapTag("linker1"), Robolectric.buildActivity(Game::class.java).get().wrapTag("linker1"))
        assertNotEquals(game.wrapTag("linker1"), Robolectric.buildActivity(Activity::class.java).get().wrapTag("linker1"))
    }
}
