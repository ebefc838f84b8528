package com.cydator.sdk.feature.utils

import android.view.View

/**
 * Clicks that come within interval ms of the last accepted click are dropped. Example: clicks at
 * 0, 500 and 900 ms fire at 0 and 900.
 */
abstract class GmOnclickListener(private val interval: Long = 800) : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        val currentTime: Long = System.currentTimeMillis()
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)
}
