/*
 * Receives a View whenever it is attached to or detached from a window.
 */
package com.cydator.sdk.feature.listener

import android.view.View

interface GmHookListener {

    fun hookOnAttachedToWindow(view:View)
    fun hookOnDetachedFromWindow(view:View)
}
