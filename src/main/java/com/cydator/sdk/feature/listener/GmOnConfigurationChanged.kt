/*
 * Receives the new Configuration when the screen switches between landscape and portrait.
 */
package com.cydator.sdk.feature.listener

import android.content.res.Configuration

interface GmOnConfigurationChanged {

    /**
     * 横竖屏切换
     */
    fun onConfigurationChanged(newConfiguration: Configuration)
}
