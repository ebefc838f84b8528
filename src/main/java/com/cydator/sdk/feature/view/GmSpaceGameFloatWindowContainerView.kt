package com.cydator.sdk.feature.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 小窗里放游戏 View 的容器：触摸不交给游戏（小窗只被拖动和点击），点击由容器自己的点击事件处理。
 */
class GmSpaceGameFloatWindowContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true
}
