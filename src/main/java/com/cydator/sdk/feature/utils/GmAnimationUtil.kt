/*
 * Runs ValueAnimator-based view effects and starts each one immediately. Every scale overload
 * funnels into one that drives scaleX and scaleY together from a vararg of keyframe values,
 * defaulting to 600 ms. scaleBrightness plays a parent scale and an ImageView brightness change in
 * one AnimatorSet, and stops and resets them once config.playStatus turns false. fraction reports
 * progress to a callback, and floatBarAnimation animates a view's layout height.
 */
package com.cydator.sdk.feature.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/***
 *动画帮助
 */
object GmAnimationUtil {


    /**
     * Default duration in milliseconds for each scale overload called without one.
     */
    private const val scaleAnimationDuration = 600L
    //默认先缩小再恢复
    fun scale(view:View) {
        // Shrinks the view to 70% halfway through, then returns it to full size.
        this.scale(view,scaleAnimationDuration,null, 1.0f, 0.7f, 1.0f)
    }
    fun scale(view:View,vararg params:Float) {
        this.scale(view,scaleAnimationDuration,null, *params)
    }
    fun scale(view:View,duration:Long,vararg params:Float) {
        this.scale(view,duration,null, *params)
    }

    /**
     * Uses the default duration while still accepting a completion callback.
     */
    fun scale(view:View,onAnimationEnd: (() -> Unit)? = null,vararg params:Float) {
        this.scale(view,duration = scaleAnimationDuration,onAnimationEnd, *params)
    }
    //放大缩小结束后执行收缩动画
    fun scale(view: View,duration: Long = scaleAnimationDuration,onAnimationEnd: (() -> Unit)? = null, vararg params: Float){

        // Each param is a keyframe spread evenly over the duration, so 1.0, 0.7, 1.0 reaches 0.7
        // at the midpoint; both axes share the same value.
        val animation = ValueAnimator.ofFloat(*params).apply {
            this.duration = duration
            addUpdateListener { animation ->
                val scaleFactor = animation.animatedValue as Float
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {
                    // Cancellation also invokes the callback, so callers are still notified when
                    // the animation is stopped early.
                    onAnimationEnd?.invoke()
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animation.start()
    }

    /**
     * 逻辑精灵放到前台的效果
     */
    fun scaleBrightness(config: GmSpaceLinkerConfig, view:ImageView, duration:Long = 500, scaleParams:FloatArray, brightNessParams:FloatArray): AnimatorSet? {
        try {
            val animatorSet = AnimatorSet()
            // A null or non-ViewGroup parent throws here and lands in the catch, which returns
            // null; the scaling below targets this parent, while brightness targets the ImageView
            // itself.
            val viewParent = view.parent as ViewGroup
            // Scale animation
            val scaleXAnimator = ObjectAnimator.ofFloat(viewParent, View.SCALE_X, *scaleParams)
            val scaleYAnimator = ObjectAnimator.ofFloat(viewParent, View.SCALE_Y, *scaleParams)
            // Brightness animation using ColorMatrix
            val colorMatrix = ColorMatrix()
            val brightnessAnimator = ValueAnimator.ofFloat(*brightNessParams)
            brightnessAnimator.addUpdateListener {valueAnimator: ValueAnimator ->
                if(!config.playStatus){ //等于某种情况下暂停动画
                    animatorSet.cancel()
                    return@addUpdateListener
                }
                val brightnessFactor = valueAnimator.animatedValue as Float
                // Multiplies R, G and B by the factor and leaves alpha alone, so 1.3 brightens by
                // 30% and 1.0 restores the original colors.
                colorMatrix.setScale(brightnessFactor, brightnessFactor, brightnessFactor, 1f)
                view.colorFilter = ColorMatrixColorFilter(colorMatrix)
            }
            // Combine animations and play them together
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, brightnessAnimator)
            // Overrides each child's duration so all three animators run in step.
            animatorSet.duration = duration
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }
                override fun onAnimationEnd(animation: Animator) {
                    // Resets only when playStatus is false; otherwise the last frame's scale and
                    // color filter stay in place.
                    if(!config.playStatus){ //等于某种情况下暂停动画
                        if(view.colorFilter != null){
                            view.colorFilter = null
                        }
                        viewParent.scaleX = 1f
                        viewParent.scaleY = 1f
                    }
                }
                override fun onAnimationCancel(animation: Animator) {
                    if(!config.playStatus){ //等于某种情况下暂停动画
                        if(view.colorFilter != null){
                            view.colorFilter = null
                        }
                        viewParent.scaleX = 1f
                        viewParent.scaleY = 1f
                    }
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
            // Returned so the caller can cancel the effect later.
            return animatorSet
        }catch (e: Exception){
            e.printStackTrace()
            GameHelperInnerLog.d(">>>>>>>>>>scaleBrightness 异常 ${e.message}")
            return null
        }
    }


    /**
     * On each frame, passes the interpolated progress from 0 to 1 to call, then returns the
     * started animator so callers can cancel it.
     */
    fun fraction(duration:Long = 500,call:(Float)->Unit):ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration// 设置动画时长

        animator.addUpdateListener { animation ->

            val animatedFraction = animation.getAnimatedFraction()
            call(animatedFraction)
        }
        animator.start()
        return animator
    }

    fun floatBarAnimation(view: View,startH:Int,endH:Int){

        val animator = ValueAnimator.ofInt(startH, endH)
        animator.duration = 500

        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = animatedValue
            // Reassigning layoutParams triggers a new layout on every frame; the view must already
            // have layout params, or reading them above throws.
            view.layoutParams = layoutParams
        }
        animator.start()
    }

}
