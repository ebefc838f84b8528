package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cydator.sdk.feature.dialog.GmSpaceLinkerRuleSaveDialog
import com.cydator.sdk.feature.dialog.GmSpaceTipDialog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleDeleteListener
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleSaveListener
import com.cydator.sdk.feature.listener.ICallBack
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordList
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils

/**
 * 方案列表：每行显示名称，可改名、删除、使用
 */
class RecordItemAdapter(
    private val activity: Activity,
    private val layoutId: Int,
    private var data: ArrayList<RecordList>
) : BaseAdapter() {
    private var mConfig: GmSpaceLinkerConfig? = null
    private var callBack: ICallBack? = null

    fun setConfig(config: GmSpaceLinkerConfig) {
        mConfig = config
    }

    fun setCallBack(callBack: ICallBack) {
        this.callBack = callBack
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A reused convertView gets fresh listeners below, so each click acts on this row's
        // record.
        val view = convertView ?: LayoutInflater.from(activity).inflate(layoutId, parent, false)
        val record = data[position]
        Ext.view<TextView>("record_name", view).text = record.name
        Ext.setOnclick(Ext.view("record_edit", view)) {
            // With no config set yet, the rename dialog gets a fresh GmSpaceLinkerConfig.
            GmSpaceLinkerRuleSaveDialog.init(activity.fragmentManager, mConfig ?: GmSpaceLinkerConfig(), record.id, record.name,
                object : GmSpaceLinkerRuleSaveListener {
                    override fun onUpdate(result: ArrayList<RecordList>, newName: String) = update(result)
                }).show()
        }
        Ext.setOnclick(Ext.view("delete", view)) {
            GmSpaceTipDialog.with(activity.fragmentManager)
                .setContent("确定删除方案“${record.name}”吗？")
                .setOnConfirm {
                    GmSpaceRuleSpUtils.deleteRule(record.id, object : GmSpaceLinkerRuleDeleteListener {
                        override fun onDelete(needUpdate: Boolean, ruleList: ArrayList<RecordList>) {
                            // The list is redrawn only when deleteRule reports needUpdate.
                            if (needUpdate) update(ruleList)
                        }
                    })
                }.show()
        }
        Ext.setOnclick(Ext.view("recover", view)) {
            // Does nothing until setConfig has been called.
            mConfig?.let { config ->
                //载入方案的点，悬浮条打开时按它们恢复
                config.recordBeanList.clear()
                // Tags are cleared because the float bar builds a new set of tags when it places
                // the points again.
                config.tagList.clear()
                config.recordBeanList.addAll(record.list)
                // Marked saved so that leaving the float bar without edits asks no question.
                config.saved = true
                callBack?.restoreRule(config)
            }
        }
        return view
    }

    /**
     * Adopts the given list itself instead of a copy, then redraws and passes it to the callback.
     */
    private fun update(ruleList: ArrayList<RecordList>) {
        data = ruleList
        notifyDataSetChanged()
        callBack?.updateUi(ruleList)
    }
}
