/*
 * Centered input dialog that names a click script. With an empty recordId it saves
 * config.recordBeanList under the entered name through GmSpaceRuleSpUtils.saveRule and reports
 * onSave; otherwise it renames that record through updateName and reports onUpdate. init stores
 * the listener, config, id and name in companion fields that initView reads, so init must run
 * before the dialog is shown, and the latest call wins. The input shows the current name, a live
 * character counter and the soft keyboard shortly after opening.
 */
package com.cydator.sdk.feature.dialog

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleSaveListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils

class GmSpaceLinkerRuleSaveDialog : GmSpaceBaseDialogFragment<GmSpaceLinkerRuleSaveDialog>() {

    companion object {
        private var listener: GmSpaceLinkerRuleSaveListener? = null
        private var config: GmSpaceLinkerConfig = GmSpaceLinkerConfig()
        private var recordName: String = ""
        private var recordId: String = ""

        /**
         * This overload forwards an empty record id, so the dialog opens in new-script mode with
         * the given name prefilled.
         */
        fun init(
            fragmentManager: FragmentManager,
            config: GmSpaceLinkerConfig,
            recordName: String = "",
            listener: GmSpaceLinkerRuleSaveListener
        ): GmSpaceLinkerRuleSaveDialog = init(
            fragmentManager,
            config,
            "",
            recordName,
            listener
        )

        fun init(
            fragmentManager: FragmentManager,
            config: GmSpaceLinkerConfig,
            recordId: String = "",
            recordName: String = "",
            listener: GmSpaceLinkerRuleSaveListener
        ): GmSpaceLinkerRuleSaveDialog {
            this.listener = listener
            this.config = config
            this.recordId = recordId
            this.recordName = recordName
            return GmSpaceLinkerRuleSaveDialog()
                .setGravity(Gravity.CENTER)
                .apply {
                    setFragmentManager(fragmentManager)
                    // The et_input id is resolved by name from the application's resources and
                    // handed to the base dialog.
                    setNeedKeyboardEditTextId(GmLifecycleUtils.application.resources.getIdentifier("et_input", "id", GmLifecycleUtils.application.packageName))
                }
        }
    }

    override fun layoutRes(): String {
        return "gamehelper_click_input_dialog"
    }

    @SuppressLint("MissingInflatedId")
    override fun initView(view: View) {
        val tvTip = Ext.view("et_tip", view) as TextView
        // The tip text depends on mode: an empty recordId means a new script, and any other value
        // means a rename.
        tvTip.text = if (recordId.isEmpty()) "请填写脚本名称" else "修改方案名称"
        val etCount = Ext.view("et_count", view) as TextView
        val et_input = Ext.view("et_input", view) as EditText
        et_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 30, so five characters display 5/30; a
                // null sequence counts as 0.
                val length = s?.length ?: 0
                etCount.text = "$length/30"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // setText runs after the watcher is attached, so the counter already reflects the
        // prefilled name when the dialog opens.
        et_input.setText(recordName)
        et_input.requestFocus()
        /**
         * 弹出软键盘
         */
        et_input.postDelayed({
            //唤起手机键盘
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Posted 100 ms later so it runs after requestFocus has taken effect; a missing
            // activity or service skips it without error.
            imm?.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT)
        }, 100)

        Ext.view("save_cancel", view).setOnClickListener {
            dismissAllowingStateLoss()
        }
        Ext.view("save_ok", view).setOnClickListener {
            val recordName: String = et_input.text.toString()
            // An empty name keeps the dialog open and shows a toast; only emptiness is checked, so
            // text made of spaces passes.
            if (!TextUtils.isEmpty(recordName)) {
                // The storage call is an argument of a safe call, so a null listener skips both
                // the callback and the update or save itself.
                if (recordId.isNotEmpty()) {
                    listener?.onUpdate(GmSpaceRuleSpUtils.updateName(recordId, recordName), recordName)
                } else {
                    listener?.onSave(GmSpaceRuleSpUtils.saveRule(recordName, config.recordBeanList))
                }
                dismissAllowingStateLoss()
            } else {
                Ext.toast("请输入脚本名称", activity)
            }
        }
    }
}
