/*
 * A floating overlay window that hosts an embedded view, which the user can drag, pinch-resize and
 * snap to the screen edges, where it docks mostly off-screen with an edge indicator showing. Touch
 * events enter through the listener installed in initView: one-finger moves write params.x and
 * params.y directly, and releasing calls handlerUpEvent, which sorts the position into handlerType
 * and runs animator. The end of that animation either shows an indicator (states 0 and 2) or calls
 * hideAdhesion, which also copies handlerType into beforeHandlerType, the shared record of the
 * previous docking state. A receiver registered in addContainerView and unregistered in
 * removeContainerView sends configuration broadcasts to onConfigurationChanged, which undocks the
 * window and rescales its position after a rotation.
 */
package com.cydator.sdk.feature.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.floatview.GmBaseFloatWindow
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.listener.GmOnFloatTouchListener
import com.cydator.sdk.feature.utils.DisplayUtils
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class GmSpaceGameFloatWindowView(private val onClose: (() -> Unit)? = null) : GmBaseFloatWindow() {
    /**
     * Holds the hosted view's own layout params, which addContainerView replaces with
     * MATCH_PARENT; removeContainerView puts them back before removing the view.
     */
    private var markGameViewLayoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Registered only between addContainerView and removeContainerView; any broadcast whose action
     * is not a configuration change is ignored.
     */
    private val configurationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                handleConfigurationChanged()
            }
        }
    }

    override fun onDestroy() {
        // Stops the pending auto-hide and the position animations so none updates the view after
        // destruction.
        visualHandler.removeCallbacksAndMessages(null)
        animator.cancel()
        adhesionAnimator?.cancel()
    }

    /**
     * Application context from the lifecycle helper; it supplies resources, screen sizes and
     * receiver registration for everything below.
     */
    private val context: Application by lazy {
        GmLifecycleUtils.getApplication()
    }
    /**
     * Overlay holding the close and expand buttons; a tap on the container shows it and
     * visualHandler hides it again 2000 ms later.
     */
    private lateinit var gameMaskOperateFl: FrameLayout
    lateinit var leftAdhesionIv: ImageView
    lateinit var rightAdhesionIv: ImageView
    private lateinit var containerFl: GmSpaceGameFloatWindowContainerView
    /**
     * Raw screen coordinates of the last applied move; they are not updated when a move falls
     * under the threshold, so small moves add up until they pass it.
     */
    private var lastX = 0f
    private var lastY = 0f


    /**
     * orientation is set only in initView, so the size bounds and onScale's height formula follow
     * the starting orientation, while lastOrientation tracks later rotations.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT
    private var isScaling = false
    /**
     * Width in px of one edge indicator (25 dp); docking also widens or shifts the window by this
     * amount.
     */
    var sideGameIconWidth = 0

    /**
     * minW..maxW bounds the width during a pinch, and minH..maxH bounds the height.
     */
    private var minW = 0f//应保证展开后的果冻宽度
    private var maxW = 0f//应保证展开后的果冻宽度

    private var minH = 0f//保持一定的比例而已

    private var maxH = 0f//保持一定的比例而已

    /**
     * Created on the first two-finger event and reused afterwards.
     */
    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var scaleFactor = 1f // 缩放因子

    /**
     * Kotlin runs this block in declaration order, so properties declared below it (visualHandler,
     * handlerType, DELAY_DISMISS_EVENT_TAG) are not yet set here; initView reads them only inside
     * listeners that run later.
     */
    init {
        initView()
    }

    /**
     * Finds the child views by resource name in mContentView, wires the buttons, sets the starting
     * size from the screen size and installs the drag and pinch handling.
     */
    override fun initView() {
        super.initView()
        gameMaskOperateFl =
            Ext.getWidgetView(
                mContentView,
                "game_float_window_operate_fl"
            ) as FrameLayout
        leftAdhesionIv =
            (Ext.getWidgetView(
                mContentView,
                "game_float_window_indicate_left"
            ) as ImageView).also {
                it.translationZ =
                    1f
            }


        (Ext.getWidgetView(mContentView, "game_view_parent_ll")).also {
            // With Z values of 1 and 2 on the indicators and 3 here, the game view parent draws
            // above both indicators.
            it.translationZ = 3f
        }

        rightAdhesionIv =
            (Ext.getWidgetView(
                mContentView,
                "game_float_window_indicate_right"
            ) as ImageView).also {
                it.translationZ =
                    2f
            }



        containerFl =
            (Ext.getWidgetView(
                mContentView,
                "game_view_container_fl"
            ) as GmSpaceGameFloatWindowContainerView).also {
                // Removing the pending message first means each tap restarts the 2000 ms countdown
                // rather than queuing a second hide.
                it.setOnClickListener {
                    visualHandler.removeMessages(DELAY_DISMISS_EVENT_TAG)
                    gameMaskOperateFl.visibility = View.VISIBLE
                    visualHandler.sendEmptyMessageDelayed(
                        DELAY_DISMISS_EVENT_TAG,
                        2000L
                    )
                }
            }

        // Close cancels the hide timer, hides the overlay, then calls onClose if one was given.
        Ext.getWidgetView(mContentView, "game_float_window_close")
            .setOnClickListener {
                visualHandler.removeMessages(DELAY_DISMISS_EVENT_TAG)
                gameMaskOperateFl.visibility = View.GONE
                onClose?.invoke()
            }
        // Starts the top activity's own class with REORDER_TO_FRONT and SINGLE_TOP so an existing
        // instance comes forward; with no top activity the tap does nothing.
        Ext.getWidgetView(mContentView, "game_float_window_expand")
            .setOnClickListener {
                GmLifecycleUtils.getTopActivity()?.let { act ->
                    val intent = Intent(GmLifecycleUtils.getApplication(), act.javaClass)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                    act.startActivity(intent)
                }


            }

        orientation = context.resources.configuration.orientation
        lastOrientation = orientation
        sideGameIconWidth = Ext.dpToPx(25f, context)
        // Portrait example: with a 1080 px screen width and a 75 px indicator (25 dp at density
        // 3), minW = 75 + 270 = 345 and minH = 2 × 270 = 540; in landscape minW is 75 + height/1.8
        // and minH is (minW − 75)/2.3.
        minW = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sideGameIconWidth + DisplayUtils.getScreenWidth(context) / 4f
        } else {
            sideGameIconWidth + DisplayUtils.getScreenHeight(context) / 1.8f
        }


        minH = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            2f * (minW - sideGameIconWidth)
        } else {
            (minW - sideGameIconWidth) / 2.3f
        }
        // ceil keeps the window from being narrower or shorter than the float bounds.
        params.width = ceil(minW).toInt()
        params.height = ceil(minH).toInt()
        initMaxWH()


        mContentView.setTouchListener(object : GmOnFloatTouchListener {
            override fun onTouch(event: MotionEvent): Boolean {
                when {
                    // A pinch is ignored while docked (states 0 and 2); otherwise isScaling is set
                    // so that later one-finger events are not read as a drag until ACTION_UP.
                    event.pointerCount == 2 -> {
                        if (handlerType == 0 || handlerType == 2) {
                            return false
                        }

                        // 双指事件，进行窗口缩放
                        if (scaleGestureDetector == null)
                            scaleGestureDetector =
                                ScaleGestureDetector(context, ScaleListener())
                        isScaling = true
                        return scaleGestureDetector?.onTouchEvent(event) ?: false
                    }

                    // Only one pointer can reach here, since two are handled above; with three or
                    // more pointers neither branch matches and the event is not consumed.
                    event.pointerCount <= 2 -> {
                        if (isScaling) {
                            if (event.action == MotionEvent.ACTION_UP) {
                                isScaling = false
                                handlerUpEvent()
                            }
                        } else {
                            when (event.action and MotionEvent.ACTION_MASK) {
                                MotionEvent.ACTION_DOWN -> {
                                    isNeedHandleUnMoveEventAndDone = false
                                    lastX = event.rawX
                                    lastY = event.rawY
                                }

                                MotionEvent.ACTION_MOVE -> {
                                    val x = event.rawX
                                    val y = event.rawY
                                    val deltaX = x - lastX
                                    val deltaY = y - lastY
                                    val w = getRealWH().first
                                    val h = getRealWH().second

                                    // 判断事件是否真正产生移动
                                    // 滑动距离小于9时不处理，防止误触
                                    val distance = deltaX * deltaX + deltaY * deltaY

                                    // Example: deltas of 6 and 6 give 72 and are ignored, while 6
                                    // and 7 give 85 and move the window.
                                    if (distance < 81f)
                                        return false
                                    // Records that this gesture really moved, so hideAdhesion will
                                    // not treat the release as a tap on a docked window.
                                    isNeedHandleUnMoveEventAndDone = true
                                    var xX = params.x + deltaX.toInt()
                                    var yY = params.y + deltaY.toInt()
                                    val mViewW = mContentView.measuredWidth
                                    val mViewH = mContentView.measuredHeight
                                    // The window may leave either side by up to its own width but
                                    // stays fully on screen vertically; with w = 1080 and a 345 px
                                    // view, x is held to −345..1425.
                                    if (xX < -mViewW) {
                                        xX = -mViewW
                                    }
                                    if (xX > w + mViewW) {
                                        xX = w + mViewW
                                    }

                                    if (yY <= 0) {
                                        yY = 0
                                    }
                                    if (yY >= h - mViewH) {
                                        yY = h - mViewH
                                    }
                                    params.x = xX
                                    params.y = yY
                                    windowManager.updateViewLayout(mContentView, params)
                                    lastX = event.rawX
                                    lastY = event.rawY
                                    return true
                                }

                                MotionEvent.ACTION_UP,
                                MotionEvent.ACTION_CANCEL -> {
                                    // Releasing or cancelling snaps the window; the event is still
                                    // reported as not consumed.
                                    handlerUpEvent()
                                }
                            }
                            return false
                        }
                    }
                }
                return false
            }

        })
    }


    /**
     * When the current orientation differs from the one saved in initView, the pair is rebuilt
     * from the shorter and longer screen side, e.g. sizes of 2340 and 1080 in portrait give (1080,
     * 2340), so width matches the current orientation whatever order the display reports.
     */
    internal fun getRealWH(): Pair<Int, Int> {
        val w = DisplayUtils.getScreenWidth(context)
        val h = DisplayUtils.getScreenHeight(context)
        if (orientation != getOrientation()) {
            val realW: Int
            val realH: Int
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                realW = min(w, h)
                realH = max(w, h)
            } else {
                realW = max(w, h)
                realH = min(w, h)
            }
            return Pair(realW, realH)
        }
        return Pair(w, h)
    }

    /**
     * Start and end x for animator, which reads both on every frame, so they must be set before
     * each start.
     */
    private var startX = 0
    private var targetX = 0

    /**
     * Example with a 75 px indicator, a 345 px view and w = 1080: x < −210 docks left (0) at −420,
     * or at −270 if already docked left; x ≤ −75 sits at −75 (1); x > 870 docks right (2) at 1005;
     * x ≥ 735 sits at 735 (3); anything else stays (−1).
     */
    private fun handlerUpEvent() {
        val mViewW = mContentView.measuredWidth
        val w = getRealWH().first
        when {
            params.x < -(mViewW - sideGameIconWidth) / 2 - sideGameIconWidth -> {
                targetX = if (beforeHandlerType == 0) {
                    -mViewW + sideGameIconWidth
                } else {
                    -mViewW - sideGameIconWidth
                }

                handlerType = 0

            }

            params.x <= -sideGameIconWidth -> {
                targetX = -sideGameIconWidth
                handlerType = 1
            }

            params.x > w - ((mViewW - sideGameIconWidth) / 2) - sideGameIconWidth -> {
                handlerType = 2

                targetX = w - sideGameIconWidth
            }

            params.x >= w - mViewW -> {
                handlerType = 3
                targetX = w - mViewW

            }

            else -> {
                handlerType = -1
                targetX = params.x
            }
        }
        startX = params.x
        // When nothing needs to move, the animation's end handling never runs, so hideAdhesion is
        // called directly to update the indicators and beforeHandlerType.
        if (startX != targetX) {
            animator.start()
        } else {
            hideAdhesion()
        }
    }

    /**
     * A tap on a docked window brings it back out: e.g. docked left at −270, the tap snaps to −270
     * again with no move, so this block slides it to −75, or to w − width when docked right;
     * setting the flag stops the call from the animation's end from repeating it.
     */
    internal fun hideAdhesion() {
        if (!isNeedHandleUnMoveEventAndDone && (beforeHandlerType == 0 || beforeHandlerType == 2)) {
            targetX = if (beforeHandlerType == 0) {
                -sideGameIconWidth
            } else {
                getRealWH().first - mContentView.measuredWidth
            }
            isNeedHandleUnMoveEventAndDone = true
            handlerType = -1
            startX = params.x
            animator.start()
        }

        if (beforeHandlerType == 0 && handlerType != 0 || beforeHandlerType == 2 && handlerType != 2) {
            // Stops a running right-dock slide so it does not keep moving the window while the
            // indicator hides.
            if (adhesionAnimator?.isRunning == true) {
                adhesionAnimator?.cancel()
            }
            var translationBefore: Float
            val valueAnimator: ValueAnimator
            if (beforeHandlerType == 0) {
                translationBefore = rightAdhesionIv.translationX
                // Both slides run from 0 to 1 with the default duration: the right indicator moves
                // left by one indicator width and the left one moves right by the same amount.
                valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        val percentage = it.animatedValue as Float
                        rightAdhesionIv.translationX =
                            translationBefore - sideGameIconWidth * percentage
                    }
                    start()
                }
            } else {
                translationBefore = leftAdhesionIv.translationX
                valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        val percentage = it.animatedValue as Float
                        leftAdhesionIv.translationX =
                            translationBefore + sideGameIconWidth * percentage
                    }
                    start()
                }
            }
            GameHelperInnerLog.d(
                "floatdev",
                ">>>>>>>>>>>>>>hideAdhesion $handlerType $beforeHandlerType"
            )
            // beforeHandlerType is overwritten below, so the side to hide is captured here
            val hideHandlerType = beforeHandlerType
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (hideHandlerType == 0) {
                        // Docking left had widened the window by one indicator width, so this
                        // undoes it; docking right never changed the width, and its indicator is
                        // made INVISIBLE, which keeps its layout space, where GONE on the right
                        // does not.
                        params.width -= sideGameIconWidth
                        rightAdhesionIv.translationX = 0f
                        rightAdhesionIv.visibility = View.GONE
                    } else {
                        leftAdhesionIv.translationX = 0f
                        leftAdhesionIv.visibility = View.INVISIBLE
                    }
                    windowManager.updateViewLayout(mContentView, params)
                }
            })
        }
        // Recorded even when neither block ran, so the next call compares against the latest
        // state.
        beforeHandlerType = handlerType
    }

    /**
     * Main-thread handler whose only message hides the operate overlay; returning true marks every
     * message as handled.
     */
    private val visualHandler: Handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == DELAY_DISMISS_EVENT_TAG) {
            gameMaskOperateFl.visibility = View.GONE
        }
        true
    }

    /**
     * handlerType is the state chosen by handlerUpEvent: −1 free, 0 docked left, 1 at the left
     * edge, 2 docked right, 3 at the right edge; beforeHandlerType is the previous state.
     */
    var handlerType = -1
    var beforeHandlerType = -1

    /**
     * False from ACTION_DOWN until a move passes the threshold; hideAdhesion also sets it once it
     * starts pulling a docked window out.
     */
    var isNeedHandleUnMoveEventAndDone = false

    /**
     * Portrait example: a 1080 px screen width and a 75 px indicator give maxW = 75 + 540 = 615
     * and maxH = 1080, keeping the same width-to-height rule as the minimums.
     */
    private fun initMaxWH() {
        maxW = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sideGameIconWidth + DisplayUtils.getScreenWidth(context) / 2f
        } else {
            sideGameIconWidth + DisplayUtils.getScreenHeight(context) * 1f
        }

        maxH = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            2f * (maxW - sideGameIconWidth)
        } else {
            (maxW - sideGameIconWidth) / 2.3f
        }
    }

    /**
     * Orientation is read from the current configuration, not the display rotation: rotation 0 is
     * landscape on a device whose natural orientation is landscape. An unexpected value keeps the
     * last known orientation.
     */
    private fun getOrientation() = when (val current = context.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE -> current
        else -> lastOrientation
    }


    private val DELAY_DISMISS_EVENT_TAG = 1

    /**
     * Created once and reused by every snap; each frame sets x to startX plus the fraction of the
     * distance, e.g. from −100 to −420 at fraction 0.5 gives −260.
     */
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0F, 1F).apply {
            addUpdateListener { animator ->
                try {
                    val fraction = animator.animatedFraction
                    params.x = startX + ((targetX - startX) * fraction).toInt()
                    windowManager.updateViewLayout(mContentView, params)
                } catch (e: Exception) {
                    // If the window was removed mid-slide, updateViewLayout throws, and the slide
                    // is stopped instead of failing on every frame.
                    animator.cancel()
                }
            }
            addListener(
                object :
                    AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // States −1, 1 and 3 go through hideAdhesion, which clears any earlier
                        // docking and records the state.
                        when (handlerType) {
                            -1, 1, 3 -> {
                                hideAdhesion()
                            }

                            // Docking left widens the window and shifts it right by one indicator
                            // width, e.g. width 345 → 420 and x −420 → −345, so only the 75 px
                            // right indicator stays on screen; the early return while the right
                            // slide runs also skips updating beforeHandlerType.
                            0 -> {
                                adhesionAnimator?.let {
                                    if (it.isRunning)
                                        return
                                }
                                if (beforeHandlerType != 0) {
                                    params.width += sideGameIconWidth
                                    params.x += sideGameIconWidth
                                    rightAdhesionIv.visibility = View.VISIBLE
                                    windowManager.updateViewLayout(mContentView, params)
                                }
                            }

                            // Docking right shows the left indicator and slides x from w to w −
                            // indicator width; the animator is kept in the field so hideAdhesion
                            // and onDestroy can cancel it.
                            2 -> {
                                adhesionAnimator?.let {
                                    if (it.isRunning)
                                        return
                                }
                                if (beforeHandlerType != 2) {
                                    leftAdhesionIv.visibility = View.VISIBLE
                                    val adhesionAnimator =
                                        ValueAnimator.ofInt(
                                            getRealWH().first,
                                            getRealWH().first - sideGameIconWidth
                                        )
                                    adhesionAnimator.addUpdateListener {
                                        try {
                                            params.x = it.animatedValue as Int
                                            windowManager.updateViewLayout(mContentView, params)
                                        } catch (e: Exception) {
                                            // As above: the window was removed while sliding.
                                            it.cancel()
                                        }
                                    }
                                    adhesionAnimator.start()
                                    this@GmSpaceGameFloatWindowView.adhesionAnimator =
                                        adhesionAnimator
                                }
                            }
                        }
                        // Reached only when neither early return was taken.
                        beforeHandlerType = handlerType
                    }
                }
            )
        }
    }

    /**
     * Set only when docking right.
     */
    var adhesionAnimator: ValueAnimator? = null

    /**
     * The view fills the container while hosted; if any step throws, the error is printed and the
     * receiver may be left unregistered.
     */
    fun addContainerView(view: View) {
        try {
            markGameViewLayoutParams = view.layoutParams
            containerFl.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val filter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
            context.registerReceiver(configurationReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleConfigurationChanged() {
        // 配置发生变化时执行相应的操作
        // 例如，重新布局或更新UI等
        GameHelperInnerLog.d("floatdev", ">>>>>>>>>>>>>>>>>>>> handleConfigurationChanged ")
        val newConfiguration = context.resources.configuration
        onConfigurationChanged(newConfiguration)
    }

    /**
     * Restores the view's saved params before removal; unregistering a receiver that is not
     * registered throws IllegalArgumentException, which is caught and printed here.
     */
    fun removeContainerView(view: View) {
        try {
            view.layoutParams = markGameViewLayoutParams
            containerFl.removeView(view)
            context.unregisterReceiver(configurationReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getGameViewContainerFl(): ViewGroup {
        return containerFl
    }

    fun initGameViewConfig(originW: Int, originH: Int) {
    }

    override fun getLayoutName() = "gamehelper_game_float_window_view"

    // 缩放手势监听器
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        /**
         * Portrait example with minW 345, maxW 615 and a 75 px indicator: width 400 at factor 1.1
         * gives 440, height 2 × 365 = 730, within 540..1080.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor = detector.scaleFactor

            // 限制缩放范围
            // 限制缩放因子的范围
            scaleFactor = scaleFactor.coerceIn(0.8f, 1.2f)
            // 计算新的宽度和高度
            val mViewW = mContentView.width
            val mViewH = mContentView.height
            // scaleFactor is this event's change, clamped to 0.8..1.2, applied to the current
            // width. The result stays within minW..maxW, and the height follows the same ratio as minH.
            val newWidth = (mViewW * scaleFactor).coerceIn(minW, maxW).toInt()
            val newHeight =
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    2f * (newWidth - sideGameIconWidth)
                } else {
                    (newWidth - sideGameIconWidth) / 2.3f
                }.coerceIn(minH, maxH).toInt()


            // 计算宽度和高度的差异

            val deltaWidth = (newWidth - mViewW) / 2
            // Moving x and y back by half of each change keeps the window's centre where it was.
            val deltaHeight = (newHeight - mViewH) / 2

            params.width = newWidth
            params.height = newHeight
            params.x = params.x - deltaWidth
            params.y = params.y - deltaHeight
            windowManager.updateViewLayout(mContentView, params)
            return true
        }
    }

    /**
     * Only acts when the base class reports the window shown; a missing parent makes the cast
     * throw, and that is logged.
     */
    fun onDetachFromParent() {
        if (isShow()) {
            try {
                val parent = mContentView.parent as ViewGroup
                parent.removeView(mContentView)
            } catch (e: Exception) {
                GameHelperInnerLog.d(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Runs only when the orientation really changed; w and h are then the new sizes, so the old
     * width equals the new h and x is rescaled by x/h, e.g. portrait 1080×2340 to landscape
     * 2340×1080 with x = 500 gives a ratio of about 0.463 of 2340 − viewW.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        var w = DisplayUtils.getScreenWidth(context)
        var h = DisplayUtils.getScreenHeight(context)

        GameHelperInnerLog.d(
            "floatdev",
            ">>>>>>>>>>>>>>>>>onConfigurationChanged 回调：$w $h  getOrientation: ${getOrientation()} orientation: $orientation lastOrientation:$lastOrientation"
        )
        if (getOrientation() != lastOrientation) {
            w = getRealWH().first
            h = getRealWH().second
            lastOrientation = getOrientation()
            val viewW = mContentView.measuredWidth
            val viewH = mContentView.measuredHeight
            // A left-docked window moves to x = 0 and is marked free before hideAdhesion, so that
            // call hides the right indicator and removes the extra width; a right-docked one is
            // classified again by handlerUpEvent.
            if (handlerType == 0) {
                params.x = 0
                handlerType = -1
                hideAdhesion()
            } else if (handlerType == 2) {
                handlerType = -1
                handlerUpEvent()

            }

            val rationX: Double = params.x * 1.0 / h
            val rationY: Double = params.y * 1.0 / w
            params.x = ceil((w - viewW) * rationX).toInt()
            params.y = ceil((h - viewH) * rationY).toInt()
            GameHelperInnerLog.d(
                "floatdev",
                ">>>>>>>>>>>>>>>>>onConfigurationChanged handler：$w " +
                        "$h rationX:$rationX rationY:$rationY params.x: ${params.x} params.y: ${params.y}"
            )
            windowManager.updateViewLayout(mContentView, params)
        }

    }


}
