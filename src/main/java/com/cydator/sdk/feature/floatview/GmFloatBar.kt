package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.inerface.BoxFloatViewListener
import com.cydator.sdk.feature.GmFeatureManager
import com.cydator.sdk.feature.dialog.GmSpaceLangPressConfigDialog
import com.cydator.sdk.feature.dialog.GmSpaceLinkerRuleSaveDialog
import com.cydator.sdk.feature.dialog.GmSpaceOperateMenuDialog
import com.cydator.sdk.feature.dialog.GmSpaceTipDialog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.listener.GmSpaceLinkerOperateListener
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleSaveListener
import com.cydator.sdk.feature.model.RecordList
import com.cydator.sdk.feature.utils.DisplayUtils
import com.cydator.sdk.feature.utils.GmAnimationUtil
import com.cydator.sdk.feature.utils.GmControlUtils
import com.cydator.sdk.feature.utils.GmOnclickListener
import com.cydator.sdk.feature.utils.GmSpotManager
import com.cydator.sdk.feature.utils.RuleConfigManager

/**
 * 连点器悬浮条：编辑并播放当前Activity的方案（RuleConfigManager里的config）。
 * 播放时收起panel（添加、删除、显示、保存），留开始/停止、倍率和返回。
 */
class GmFloatBar private constructor(private val activity: Activity, private val listener: BoxFloatViewListener?) {
    private val config = RuleConfigManager.peekNotNullAndPullConfig(activity)
    private val rootView = Ext.inflate("gamehelper_click_item_group")
    private val panel = Ext.getWidgetView(rootView, "panel")
    private val ratios: List<String> = App.viewConfig?.clicksRatio ?: emptyList()
    /**
     * Starts at the first entry that parses to 1 ("1" or "1.0"), else at index 0; for ["0.5", "1",
     * "2"] that is 1.
     */
    private var ratioIndex = ratios.indexOfFirst { it.toFloatOrNull() == 1f }.coerceAtLeast(0)
    private var panelHeight = 0
    private var spotHidden = false

    companion object {
        fun init(activity: Activity, listener: BoxFloatViewListener?) {
            GmFloatBar(activity, listener).show()
        }
    }

    private fun show() {
        // Added through the activity's own window manager as TYPE_APPLICATION, so the bar belongs
        // to this activity's window and needs no overlay permission.
        activity.windowManager.addView(rootView, WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            // Starts a quarter of the screen height down, for example 600 px on a 2400 px screen.
            y = DisplayUtils.getScreenHeight(activity) / 4
        })
        click("add") {
            GmSpaceOperateMenuDialog.init(object : GmSpaceLinkerOperateListener {
                override fun singleClickOperate() = GmNormalPoint.addPoint(config, activity, 1)
                override fun doubleClickOperate() = GmNormalPoint.addPoint(config, activity, 2)
                override fun remainClickOperate() =
                    GmSpaceLangPressConfigDialog.init(config).show(activity.fragmentManager, "longPress")

                override fun slideClickOperate() {
                    GmSwipePoint.addPoint(config, activity)
                    config.saved = false
                }
            }).show(activity.fragmentManager, "operateMenu")
        }
        click("subtract") { removeLastPoint() }
        click("start_stop") { if (config.playStatus) stop() else play() }
        click("eye") { v ->
            spotHidden = !spotHidden
            // Each tag has both a spot and a linker spot, and both are hidden or shown together.
            for (tag in config.tagList) {
                if (spotHidden) {
                    GmSpotManager.hideSpot(tag)
                    GmSpotManager.hideLinkerSpot(tag)
                } else {
                    GmSpotManager.showSpot(tag)
                    GmSpotManager.showLinkerSpot(tag)
                }
            }
            (v as? TextView)?.text = if (spotHidden) "显示" else "隐藏"
            v.background = Ext.getDrawable(if (spotHidden) "gamehelper_icon_eye_close" else "gamehelper_icon_eye_open")
        }
        click("rate") {
            // Wraps after the last entry: with 3 ratios, index 2 goes back to 0.
            if (ratios.isNotEmpty()) ratioIndex = (ratioIndex + 1) % ratios.size
            applyRate()
        }
        click("record") {
            if (config.recordBeanList.isEmpty()) {
                Ext.toast("请先添加点击位置", activity)
            } else {
                GmSpaceLinkerRuleSaveDialog.init(activity.fragmentManager, config, "", object : GmSpaceLinkerRuleSaveListener {
                    override fun onSave(result: Pair<ArrayList<RecordList>, RecordList>) {
                        config.saved = true
                        Ext.toast("保存成功", activity)
                    }
                }).show()
            }
        }
        click("back") {
            // Asks before leaving only when there are points that have not been saved.
            if (!config.saved && config.recordBeanList.isNotEmpty()) {
                GmSpaceTipDialog.with(activity.fragmentManager)
                    .setContent("当前方案还未保存，确定退出吗？")
                    .setOnConfirm { close() }
                    .show()
            } else {
                close()
            }
        }
        // Applies the starting ratio as soon as the bar appears.
        applyRate()
        //恢复的方案：把点按保存的位置放回去
        config.tagList.clear()
        // Loops over a copy, so any change addPoint makes to recordBeanList cannot upset the loop;
        // type 4 comes back as a swipe point, all others as normal points.
        for (bean in ArrayList(config.recordBeanList)) {
            if (bean.type == 4) GmSwipePoint.addPoint(config, activity, bean) else GmNormalPoint.addPoint(config, activity, bean)
        }
    }

    private fun click(name: String, action: (View) -> Unit) {
        Ext.getWidgetView(rootView, name).setOnClickListener(object : GmOnclickListener() {
            override fun onSingleClick(v: View) {
                GmAnimationUtil.scale(v)
                action(v)
            }
        })
    }

    private fun applyRate() {
        // With no ratios from viewConfig, no rate is set and the label keeps its layout text.
        if (ratios.isEmpty()) return
        GmControlUtils.changeSpeedRate(ratios[ratioIndex])
        (Ext.getWidgetView(rootView, "rate") as? TextView)?.text = "x${ratios[ratioIndex]}"
    }

    private fun removeLastPoint() {
        // Does nothing when there are no points.
        val bean = config.recordBeanList.removeLastOrNull() ?: return
        // Both tags of the point lose their spot, their linker spot and their place in tagList.
        for (tag in listOf(bean.tag, bean.tag2)) {
            GmSpotManager.removeLinkerSpot(tag)
            GmSpotManager.removeSpot(tag)
            config.tagList.remove(tag)
        }
        // Keeps ruleNumber equal to the number of points left.
        config.ruleNumber = config.recordBeanList.size
        config.saved = false
    }

    private fun play() {
        if (config.recordBeanList.isEmpty()) {
            Ext.toast("请先添加点击位置", activity)
            return
        }
        config.playStatus = true
        GmControlUtils.play(config)
        setStartStop("停止", "gamehelper_icon_stop")
        // Records the panel's height before it collapses to 0, so stop() can animate it back to
        // that height.
        panelHeight = panel.height
        GmAnimationUtil.floatBarAnimation(panel, panelHeight, 0)
    }

    private fun stop() {
        config.playStatus = false
        GmControlUtils.stop(config)
        setStartStop("开始", "gamehelper_icon_start")
        GmAnimationUtil.floatBarAnimation(panel, 0, panelHeight)
    }

    private fun setStartStop(text: String, drawable: String) {
        val view = Ext.getWidgetView(rootView, "start_stop")
        (view as? TextView)?.text = text
        view.background = Ext.getDrawable(drawable)
    }

    //移除悬浮条和所有的点，回到方案列表
    private fun close() {
        // Stops playback even when nothing is playing, so closing mid-play leaves nothing running.
        config.playStatus = false
        GmControlUtils.stop(config)
        for (tag in config.tagList) {
            GmSpotManager.removeLinkerSpot(tag)
            GmSpotManager.removeSpot(tag)
        }
        RuleConfigManager.pollConfig(activity)
        // Removes the bar synchronously, before the auto-click panel opens.
        activity.windowManager.removeViewImmediate(rootView)
        GmFeatureManager.openAutoClickPanel(activity, listener)
    }
}
