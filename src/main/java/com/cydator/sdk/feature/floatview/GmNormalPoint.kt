package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.widget.TextView
import com.cydator.sdk.feature.ext.Ext.getWidgetView
import com.cydator.sdk.feature.ext.Ext.wrapTag
import com.cydator.sdk.feature.listener.GmSpotMoveListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import com.cydator.sdk.feature.utils.DisplayUtils
import com.cydator.sdk.feature.utils.GmSpotManager
import com.cydator.sdk.feature.view.GmTouchSpotView

/**
 * 单击(1)、双击(2)、长按(3)的点
 */
object GmNormalPoint {

    //新建的点，放在屏幕中心
    fun addPoint(config: GmSpaceLinkerConfig, context: Activity, type: Int, longTime: Long = 0L) {
        config.increaseRuleNumber()
        val recordBean = RecordBean().apply {
            tag = context.wrapTag("linker${config.ruleNumber}")
            this.type = type
            this.longTime = longTime
            name = config.ruleNumber.toString()
            x = DisplayUtils.getScreenWidth(context) / 2f
            y = DisplayUtils.getScreenHeight(context) / 2f
        }
        config.recordBeanList.add(recordBean)
        config.saved = false
        showPoint(config, context, recordBean)
    }

    //已有的点（config里恢复的方案），按保存的坐标和tag恢复
    fun addPoint(config: GmSpaceLinkerConfig, context: Activity, recordBean: RecordBean) {
        config.ruleNumber = config.recordBeanList.size
        config.saved = true
        showPoint(config, context, recordBean)
    }

    private fun showPoint(config: GmSpaceLinkerConfig, context: Activity, recordBean: RecordBean) {
        val tag = context.wrapTag("linker${recordBean.name}")
        config.tagList.add(tag)
        val spot = GmTouchSpotView(context, recordBean.x, recordBean.y, 0, object : GmSpotMoveListener {
            override fun onMoveEnd(newX: Float, newY: Float) {
                for (i in config.recordBeanList) {
                    if (i.tag == tag) {
                        i.x = newX
                        i.y = newY
                    }
                }
            }

            override fun onSizeChange(spotSize: Int) {
                config.size = spotSize
            }
        })
        spot.add(spot)
        spot.setConfig(config)
        GmSpotManager.addSpot(tag, spot)
        (spot.getWidgetView("num") as TextView).text = recordBean.name
    }
}
