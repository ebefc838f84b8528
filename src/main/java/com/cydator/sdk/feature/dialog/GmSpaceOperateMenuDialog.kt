/*
 * Shows a menu of four click types, reports the chosen one to a listener and then closes. init
 * stores the listener in the companion object, so every instance shares it and the latest init
 * call wins. A dialog created without init uses whatever listener was stored last, or none. Cancel
 * closes without calling the listener.
 */
package com.cydator.sdk.feature.dialog

import android.view.View
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.listener.GmSpaceLinkerOperateListener

class GmSpaceOperateMenuDialog : BaseDialog() {
    override fun inflateViewRes(): String {
        return "gamehelper_click_type_dialog"
    }

    override fun initView() {
        // Each option calls the listener first and then dismisses. Allowing state loss lets the
        // dialog close even after the activity has saved its state.
        Ext.view<View>("single", view).setOnClickListener {
            listener?.singleClickOperate()
            dismissAllowingStateLoss()
        }
        Ext.view<View>("double_click", view).setOnClickListener {
            listener?.doubleClickOperate()
            dismissAllowingStateLoss()
        }
        Ext.view<View>("long_click", view).setOnClickListener {
            listener?.remainClickOperate()
            dismissAllowingStateLoss()
        }
        Ext.view<View>("slide_click", view).setOnClickListener {
            listener?.slideClickOperate()
            dismissAllowingStateLoss()
        }

        Ext.view<View>("cancel", view).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {

        private var listener: GmSpaceLinkerOperateListener? = null
        fun init(listener: GmSpaceLinkerOperateListener): GmSpaceOperateMenuDialog {
            this.listener = listener
            return GmSpaceOperateMenuDialog()
                .apply { setFactor(0.75) }
        }
    }
}
