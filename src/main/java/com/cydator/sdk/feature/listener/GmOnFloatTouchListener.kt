/*
 * Passes each MotionEvent to an implementer, whose Boolean result reports whether it intercepts
 * it.
 */
package com.cydator.sdk.feature.listener

import android.view.MotionEvent

interface GmOnFloatTouchListener {

    /***
     * @return Boolean -> 是否拦截
     */
    fun onTouch(event:MotionEvent) :Boolean
}
