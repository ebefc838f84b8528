/*
 * Shows a seek-bar dialog for picking a value, and on confirm passes that value with the config
 * given to init to GmNormalPoint.addPoint. Callers create it through init, which stores the config
 * in a companion field shared by every instance, so the most recent init call decides which config
 * any open instance uses.
 */
package com.cydator.sdk.feature.dialog

import android.annotation.SuppressLint
import android.widget.SeekBar
import android.widget.TextView
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.floatview.GmNormalPoint
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

class GmSpaceLangPressConfigDialog : BaseDialog() {

    companion object {
        /**
         * Kept static so initView can reach the config without fragment arguments; each init call
         * replaces it.
         */
        private var config: GmSpaceLinkerConfig = GmSpaceLinkerConfig()

        fun init(config: GmSpaceLinkerConfig): GmSpaceLangPressConfigDialog {
            GmSpaceLangPressConfigDialog.config = config
            return GmSpaceLangPressConfigDialog().apply {
                setFactor(0.75)
            }
        }

    }

    override fun inflateViewRes(): String {
        return "gamehelper_click_set_time_dialog"
    }

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun initView() {
        val seekBar = Ext.view("seek_bar", view) as SeekBar
        val tvShow = Ext.view("seek_show", view) as TextView
        // A one-element array acts as a mutable holder that the listener writes and the OK handler
        // reads; it starts from the bar's initial progress times 1000, so progress 3 gives 3000.
        val longTime = longArrayOf(seekBar.progress * 1000L)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvShow.text = (progress * 1000).toString() + ""
                // Keeps the stored value in step with the label; without this, OK would send the
                // starting value no matter where the bar was moved.
                longTime[0] = (progress * 1000).toLong()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        Ext.view("seek_cancel", view).setOnClickListener { dismissAllowingStateLoss() }
        // Hands the last chosen value and the static config to addPoint, then closes the dialog.
        Ext.view("seek_ok", view).setOnClickListener { v ->
            GmNormalPoint.addPoint(GmSpaceLangPressConfigDialog.config, activity, 3, longTime[0])
            dismissAllowingStateLoss()
        }
    }
}
