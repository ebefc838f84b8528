package com.cydator.sdk.feature.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.getWidgetView
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.sqrt

/**
 * GM轨迹回放控制类
 */
object GmControlUtils {

    //基础间隔时间
    private const val gapTime = 300L

    //双击间隔时间
    private const val doubleClickGapTime = 150L
    /**
     * Half of config.size, set on each play(); it is added to every recorded x and y before
     * dispatch.
     */
    private var size = 0f

    //按键按下缩放的时间
    private const val scaleTime = 150L

    //滑动点间隔时间
    private const val swipePointGapTime = 3L

    //按键按下时放大比例
    private const val scaleMax = 1.2f

    //按键按下后缩略比例
    private const val scaleMin = 0.8f

    //按键按下后亮度
    private const val brightNess = 2f


    //倍率
    private var speedRate = 1f

    /**
     * A string that does not parse, or a rate not above 0, leaves the previous rate in place.
     * Example: "2" halves every wrapped delay.
     */
    fun changeSpeedRate(rate: String) {
        try {
            speedRate = rate.toFloat().also { require(it > 0f) }
            GameHelperInnerLog.d(">>>>>>>>>>>>>> modify speed rate: $rate ${speedRate}")
        } catch (e: Exception) {
            GameHelperInnerLog.d(">>>>>>>>>>  rate：>$rate< ${Log.getStackTraceString(e)}")
        }
    }

    //线程池
    private var mSingleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * shutdownNow interrupts the worker, so its current sleep throws InterruptedException and the
     * play loop breaks out.
     */
    fun stop(config: GmSpaceLinkerConfig) {
        mSingleThreadExecutor.shutdownNow()
        //重置所有显示的点
        for (i in config.recordBeanList) {
            // Type 4 is a swipe: it also moves the arrow back and resets its end point stored
            // under tag2.
            if (i.type == 4) {
                GmSpotManager.getLinkerSpot(i.tag)?.resetArrowPosition()
                resetPoint(i.tag2)
            }
            resetPoint(i.tag)

        }
    }

    private fun resetPoint(tag: String) {
        GmSpotManager.getSpot(tag)?.also { spot ->
            val imageView = spot.getWidgetView("point")
            if (imageView != null) {
                resetViewStatus(imageView as ImageView)
            }
        }
    }

    /**
     * The scale was applied to the parent, so the parent is reset here, not the image.
     */
    private fun resetViewStatus(imageView: ImageView) {

        if (imageView.colorFilter != null) {
            imageView.setColorFilter(null)
        }
        (imageView.parent as ViewGroup).apply {
            this.scaleX = 1f
            this.scaleY = 1f
        }
    }

    private lateinit var mThread: Thread

    /**
     * Replays the whole list again and again until playStatus is false or the worker is
     * interrupted. Each entry waits gapTime first, e.g. 300 ms at rate 1 or 150 ms at rate 2.
     */
    fun play(config: GmSpaceLinkerConfig) {
        size = config.size / 2f

        mThread = Thread {
            while (config.playStatus && !Thread.currentThread().isInterrupted) {
                try {
                    for (i in config.recordBeanList) {
                        Thread.sleep(wrapSpeedTime(gapTime))
                        if (i.type == 4) {
                            //移动操作
                            playSwipe(config, i)
                        } else {
                            playNormal(config, i)
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // A new executor each run, because stop() shuts the old one down and it cannot be reused.
        // A run still going is shut down first, so stop() reaches every replay.
        mSingleThreadExecutor.shutdownNow()
        mSingleThreadExecutor = Executors.newSingleThreadExecutor()
        mSingleThreadExecutor.execute(mThread)
    }


    //移动
    private fun playSwipe(config: GmSpaceLinkerConfig, i: RecordBean) {
        val mTime = SystemClock.uptimeMillis()
        val pointList = generatePointsByMidpoint(i.x, i.y, i.x2, i.y2)
        val event =
            MotionEvent.obtain(mTime, mTime, MotionEvent.ACTION_DOWN, i.x + size, i.y + size, 0)
        dispatchEvent(event)

        // Press animation time is the shorter of the whole swipe and scaleTime. Example: 33 points
        // × 3 ms = 99 ms, which is under 150 ms, so 99 is used.
        val downTime = wrapSpeedTime(swipePointGapTime) * pointList.size
        val tempTime = wrapSpeedTime(scaleTime)
        val touchKeyDownTime = if (downTime <= tempTime) {
            downTime
        } else {
            tempTime
        }

        doPointScaleAnimation(
            config,
            i.tag,
            touchKeyDownTime,
            floatArrayOf(1f, scaleMin),
            floatArrayOf(1f, brightNess),
            floatArrayOf(0f, 20f)
        )

        pointList.forEach { point ->
            val x = point.first + size
            val y = point.second + size

            val moveTime = SystemClock.uptimeMillis()
            val moveEvent =
                MotionEvent.obtain(mTime, moveTime, MotionEvent.ACTION_MOVE, x, y, 0)
            // The arrow is moved on the main thread right after the move event is delivered, so
            // the two stay in step.
            dispatchEvent(moveEvent) {
                GmSpotManager.getLinkerSpot(i.tag)?.moveUpdate(point.first, point.second)
            }

            Thread.sleep(wrapSpeedTime(swipePointGapTime))
        }

        //还原
        Handler(Looper.getMainLooper()).post {
            GmSpotManager.getLinkerSpot(i.tag)?.resetArrowPosition()
        }

        //up事件
        val upEvent =
            MotionEvent.obtain(mTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, i.x2 + size, i.y2 + size, 0)

        doPointScaleAnimation(
            config,
            i.tag2,
            tempTime * 2,
            floatArrayOf(1f, scaleMax, 1f),
            floatArrayOf(1f, brightNess, 1f),
            floatArrayOf(0f, 20f, 0f)
        )
        doPointScaleAnimation(
            config,
            i.tag,
            tempTime,
            floatArrayOf(scaleMin, 1f),
            floatArrayOf(brightNess, 1f),
            floatArrayOf(20f, 0f)
        )
        dispatchEvent(upEvent)
    }

    //点击
    private fun playNormal(config: GmSpaceLinkerConfig, r: RecordBean) {
        var clickCount = 1
        if (r.type == 2) {
            clickCount = 2
        }
        for (j in 1..clickCount) {
            val mTime = SystemClock.uptimeMillis()
            val event = MotionEvent.obtain(
                mTime,
                mTime,
                MotionEvent.ACTION_DOWN,
                r.x + size,
                r.y + size,
                0
            )

            dispatchEvent(event)
            val pointScaleTime = wrapSpeedTime(scaleTime)
            doPointScaleAnimation(
                config,
                r.tag,
                pointScaleTime,
                floatArrayOf(1f, scaleMin),
                floatArrayOf(1f, brightNess),
                floatArrayOf(0f, 20f)
            )

            //长按
            if (r.type == 3) {
                Thread.sleep(r.longTime)
            } else {
                Thread.sleep(pointScaleTime)
            }
            //up事件
            val upEvent = MotionEvent.obtain(
                mTime,
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                r.x + size,
                r.y + size,
                0
            )
            dispatchEvent(upEvent)
            doPointScaleAnimation(
                config,
                r.tag,
                pointScaleTime,
                floatArrayOf(scaleMin, 1f),
                floatArrayOf(brightNess, 1f),
                floatArrayOf(20f, 0f)
            )

            //如果是双击则延迟一下
            if (r.type == 2) {
                Thread.sleep(doubleClickGapTime)
            }
            if (j == clickCount) {
                break
            }
        }
    }

    //缩放
    private fun doPointScaleAnimation(
        config: GmSpaceLinkerConfig,
        tag: String,
        duration: Long = 500,
        scaleParams: FloatArray,
        brightNessParams: FloatArray,
        shadowParams: FloatArray
    ) {

        GmSpotManager.getSpot(tag)?.also { spot ->
            val imageView = spot.getWidgetView("point")
            if (imageView != null) {
                Handler(Looper.getMainLooper()).post {
                    GmAnimationUtil.scaleBrightness(
                        config,
                        imageView as ImageView,
                        duration,
                        scaleParams,
                        brightNessParams
                    )
                }
            }
        }


    }


    //发布事件
    private fun dispatchEvent(event: MotionEvent, call: (() -> Unit)? = null) {
        // Views may only be touched on the main thread, so events are posted there. With no top
        // activity the event is dropped, but the callback still runs.
        Handler(Looper.getMainLooper()).post {
            //设置为触摸屏输入源
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            try {
                GmLifecycleUtils.getTopActivity()?.window?.also {
                    it.decorView?.dispatchTouchEvent(event)
                }
                call?.also {
                    it()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Splits the segment at its midpoint until each piece is shorter than minDistance; dropLast(1)
     * keeps the shared midpoint from appearing twice. Both endpoints are always included. Example:
     * length 100 is halved 5 times, giving 32 pieces of 3.125 and 33 points. Length 0 gives the
     * start point twice.
     */
    private fun generatePointsByMidpoint(
        x1: Float, y1: Float, x2: Float, y2: Float, minDistance: Float = 5f,
    ): List<Pair<Float, Float>> {
        val distance = sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1))
        return if (distance < minDistance) {
            listOf(x1 to y1, x2 to y2) // 仅端点
        } else {
            val mx = (x1 + x2) / 2
            val my = (y1 + y2) / 2
            generatePointsByMidpoint(x1, y1, mx, my, minDistance).dropLast(1) +
                    generatePointsByMidpoint(mx, my, x2, y2, minDistance)
        }
    }


    private fun wrapSpeedTime(time: Long): Long {
        return (time / speedRate).toLong()
    }

}
