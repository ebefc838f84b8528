/*
 * Bottom dialog that lists saved click rules from GmSpaceRuleSpUtils.rule in a ListView through
 * RecordItemAdapter, and switches between that list and an empty-state image and text. The
 * listener passed to init lives in a companion field; creating or restoring a rule goes through
 * showFloatBar, which sets isJump, opens auto click with that listener and dismisses. onDismiss
 * then brings the box float view back only when isJump is false. The config is pulled lazily and
 * shared with the adapter, which reports back through an ICallBack.
 */
package com.cydator.sdk.feature.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.common.base.inerface.BoxFloatViewListener
import com.cydator.sdk.feature.GmFeatureManager
import com.cydator.sdk.feature.adapter.RecordItemAdapter
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.listener.ICallBack
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordList
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import com.cydator.sdk.feature.utils.RuleConfigManager

@SuppressLint("ValidFragment")
class GmSpaceLinkerRuleListDialog : BaseDialog() {
    /**
     * Set just before dismissing to open auto click, so that onDismiss does not show the box float
     * view again.
     */
    private var isJump = false

    /**
     * Resolved on first access, which is adapter.setConfig in initView, when the fragment already
     * has its activity.
     */
    private val config: GmSpaceLinkerConfig by lazy {
        RuleConfigManager.peekNotNullAndPullConfig(getActivity())
    }

    /**
     * Any dismissal other than the jump to auto click, such as cancel or back, restores the box
     * float view through the stored listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isJump) {
            listtener?.showBoxFloatView()
        }
    }

    @SuppressLint("Range")
    override fun initView() {
        // The brand icon is decoded from the configured file path only when both the view config
        // and its icon are present; otherwise the layout's own image stays.
        if ( App.viewConfig != null && App.viewConfig.clicksTitleIcon != null) {
            val brand = Ext.view("gamehelper_autoclick_brand", view) as ImageView
            brand.setImageBitmap(BitmapFactory.decodeFile(App.viewConfig.clicksTitleIcon.path))
        }

        val data = GmSpaceRuleSpUtils.rule
        val layoutid: Int = Ext.getLayoutId("gamehelper_click_record_item")
        val adapter: RecordItemAdapter = RecordItemAdapter(activity, layoutid, data)

        val rvRecord = Ext.view("rv_record", view) as ListView
        val imgEmpty = Ext.view("img_empty", view) as ImageView
        val tvText = Ext.view("tv_text", view) as TextView

        Ext.view("guide", view).setOnClickListener { view: View? ->
            val guideDialog: GmGuideDialog = GmGuideDialog()
            guideDialog.show(activity.fragmentManager, "guide")
        }
        // Starting a new rule clears the saved flag on the shared config, then hands over to the
        // float bar, which also dismisses this dialog.
        Ext.setOnclick(Ext.view("create", view)) {
            config.saved = false
            showFloatBar(this@GmSpaceLinkerRuleListDialog)
        }

        // An empty rule list hides the ListView and shows the empty image and text; updateUi
        // repeats the same choice for the list the adapter passes in.
        if (!data.isEmpty()) {
            imgEmpty.visibility = View.GONE
            tvText.visibility = View.GONE
            rvRecord.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        } else {
            imgEmpty.visibility = View.VISIBLE
            tvText.visibility = View.VISIBLE
            rvRecord.visibility = View.GONE
        }
        rvRecord.adapter = adapter
        adapter.setConfig(config)

        // restoreRule switches to auto click the same way create does and does not use
        // updateConfig.
        adapter.setCallBack(object : ICallBack {

            override fun updateUi(ruleList: ArrayList<RecordList>) {
                if (!ruleList.isEmpty()) {
                    imgEmpty.visibility = View.GONE
                    tvText.visibility = View.GONE
                    rvRecord.visibility = View.VISIBLE
                } else {
                    imgEmpty.visibility = View.VISIBLE
                    tvText.visibility = View.VISIBLE
                    rvRecord.visibility = View.GONE
                }
            }

            override fun restoreRule(updateConfig: GmSpaceLinkerConfig) {
                showFloatBar(this@GmSpaceLinkerRuleListDialog)
            }
        })
    }


    /**
     * isJump must be true before the dismiss so that onDismiss skips showing the box float view.
     */
    private fun showFloatBar(dialog: GmSpaceLinkerRuleListDialog) {
        dialog.isJump = true
        GmFeatureManager.openAutoClick(dialog.activity, listtener)
        dialog.dismissAllowingStateLoss()
    }

    companion object {
        /**
         * Static so that onDismiss and showFloatBar can reach it; each init call replaces it for
         * all instances.
         */
        private var listtener: BoxFloatViewListener? = null
        fun init(listtener: BoxFloatViewListener): GmSpaceLinkerRuleListDialog {
            this.listtener = listtener
            return GmSpaceLinkerRuleListDialog()
        }
    }

    override fun inflateViewRes(): String {
        return "gamehelper_click_bottom_dialog"
    }


}
