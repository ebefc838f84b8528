/*
 * Builds one swipe rule on screen: a line view plus a start spot and a follow spot, each
 * registered with GmSpotManager under a per-rule tag. A rule is either restored from a saved
 * RecordBean or created fresh at the screen centre and appended to config.recordBeanList. Move
 * listeners write dragged coordinates back into the matching bean, so that list holds the current
 * positions. Finally the follow spot animates out from the start spot, and animationEnd runs when
 * the progress value reaches 1.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.widget.TextView
import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.Ext.getWidgetView
import com.cydator.sdk.feature.ext.Ext.wrapTag
import com.cydator.sdk.feature.listener.GmSpotMoveListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import com.cydator.sdk.feature.utils.DisplayUtils
import com.cydator.sdk.feature.utils.GmAnimationUtil
import com.cydator.sdk.feature.utils.GmSpotManager
import com.cydator.sdk.feature.view.GmTouchSpotView
import com.cydator.sdk.feature.view.GmTouchSwipeSpotView

object GmSwipePoint {

    fun addPoint(config: GmSpaceLinkerConfig, context: Activity, recordBean: RecordBean?=null, animationEnd: (() -> Unit)?=null) {
        var spotSwipePoint: GmTouchSwipeSpotView
        var recordBean = recordBean
        var tag: String = ""
        var tagFollow: String = ""
        // Offset the follow spot travels from the start spot during the opening animation; a new
        // rule moves 300 px right and 0 px vertically.
        var differX = 300f
        var differY = 0f

        //已有的点，需要恢复下坐标，重新赋值tag
        if (recordBean != null) {
            tag = context.wrapTag("linker${recordBean.name}")
            tagFollow = context.wrapTag("linkerFollow${recordBean.name}")
            config.tagList.add(tag)
            config.tagList.add(tagFollow)
            // The rule counter is set to the number of beans already listed, so a later new rule
            // continues the numbering.
            config.ruleNumber = config.recordBeanList.size
            config.setSaved(true)
            // The saved offset becomes the animation distance, and x2/y2 are then moved onto the
            // start point. For example, x=100 and x2=400 gives differX 300; x2 is reset to 100 and
            // animated back to 400.
            differX = recordBean.x2 - recordBean.x
            differY = recordBean.y2 - recordBean.y
            recordBean.x2 = recordBean.x
            recordBean.y2 = recordBean.y
        } else {
            //新建的点，放在屏幕中心
            recordBean = RecordBean()
            // The counter is increased before the tags and the name are built, so all three use
            // the same number.
            config.increaseRuleNumber()
            tag = context.wrapTag("linker${config.ruleNumber}")
            tagFollow = context.wrapTag("linkerFollow${config.ruleNumber}")
            config.tagList.add(tag)
            config.tagList.add(tagFollow)
            recordBean.tag = tag
            recordBean.tag2 = tagFollow
            recordBean.type = 4
            recordBean.name = config.ruleNumber.toString()
            // Start and end both begin at the screen centre, e.g. (540, 1170) on a 1080×2340
            // screen.
            val width = DisplayUtils.getScreenWidth(context) / 2f
            val height = DisplayUtils.getScreenHeight(context) / 2f
            recordBean.x = width
            recordBean.x2 = recordBean.x
            recordBean.y = height
            recordBean.y2 = recordBean.y
            config.recordBeanList.add(recordBean)
        }

        //拖动线。用于显示两个点的关系。
        spotSwipePoint = GmTouchSwipeSpotView(
            context, recordBean.x, recordBean.y, recordBean.x2, recordBean.y2
        )
        spotSwipePoint.add(spotSwipePoint)
        spotSwipePoint.setConfig(config)
        //添加这条线
        GmSpotManager.addLinkerSpot(tag, spotSwipePoint)

        // Index 0 marks the start spot and 1 marks the follow spot; each gets its own listener
        // from the line view.
        val spotMoveStart: GmTouchSpotView = GmTouchSpotView(
            context,
            recordBean.x,
            recordBean.y,
            0,
            spotSwipePoint.createListener()
        )
        spotMoveStart.add(spotMoveStart)
        spotMoveStart.setConfig(config)
        //添加移动的点
        GmSpotManager.addSpot(tag, spotMoveStart)

        // A finished drag of the start spot updates x/y of every bean whose tag matches this
        // rule's tag.
        spotMoveStart.addMoveListener(object : GmSpotMoveListener {
            override fun onMoveEnd(newX: Float, newY: Float) {
                for (i in config.recordBeanList) {
                    if (i.tag == tag) {
                        i.x = newX
                        i.y = newY
                    }
                }
            }

            // Spot size is stored once on config, so either spot's resize sets it for the whole
            // config.
            override fun onSizeChange(spotSize: Int) {
                config.size = spotSize
            }
        })
        (spotMoveStart.getWidgetView("num") as TextView).text = recordBean.name


        val spotMoveFollow: GmTouchSpotView = GmTouchSpotView(
            context,
            recordBean.x2,
            recordBean.y2,
            1,
            spotSwipePoint.createListener()
        )

        spotMoveFollow.add(spotMoveFollow)
        spotMoveFollow.setConfig(config)
        GmSpotManager.addSpot(tagFollow, spotMoveFollow)
        // The follow spot matches on tag2 and updates only x2/y2.
        spotMoveFollow.addMoveListener(object : GmSpotMoveListener {
            override fun onMoveEnd(newX: Float, newY: Float) {
                for (i in config.recordBeanList) {
                    if (i.tag2 == tagFollow) {
                        i.x2 = newX
                        i.y2 = newY
                    }
                }
            }

            override fun onSizeChange(spotSize: Int) {
                config.size = spotSize
            }
        })
        (spotMoveFollow.getWidgetView("num") as TextView).text = recordBean.name

        //跟随点从起点动画移动到目标位置
        var finalRecordBeanStart: RecordBean = recordBean
        // The animation is posted to the follow spot's queue, so it starts after the current UI
        // work rather than inside this call.
        spotMoveFollow.post {
            GmAnimationUtil.fraction { value: Float ->
                finalRecordBeanStart.x2 = finalRecordBeanStart.x + differX * value
                finalRecordBeanStart.y2 = finalRecordBeanStart.y + differY * value
                spotMoveFollow.updateSpotCoordinate(finalRecordBeanStart.x2, finalRecordBeanStart.y2)
                // At full progress, a mismatch between x2/y2 and the exact target is logged before
                // animationEnd runs.
                if (value >= 1) {
                    if((finalRecordBeanStart.x + differX) != finalRecordBeanStart.x2) {
                        GameHelperInnerLog.d(">>>>>>> $differX $differY ${finalRecordBeanStart.x} ${finalRecordBeanStart.x2} ${finalRecordBeanStart.y} ${finalRecordBeanStart.y2}")
                    }
                    if((finalRecordBeanStart.y + differY) != finalRecordBeanStart.y2) {
                        GameHelperInnerLog.d(">>>>>>> $differX $differY ${finalRecordBeanStart.x} ${finalRecordBeanStart.x2} ${finalRecordBeanStart.y} ${finalRecordBeanStart.y2}")
                    }
                    if (animationEnd != null) {
                        animationEnd()
                    }
                }
            }
        }

    }
}
