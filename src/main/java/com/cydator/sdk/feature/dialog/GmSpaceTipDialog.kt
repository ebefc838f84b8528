/*
 * Shows a confirm dialog whose title, message, button labels, colors and callbacks come from a
 * Build. Callers start with with(), chain setters and then call show(). Each new dialog copies the
 * companion's build when it is constructed, so show() must be called on the Build most recently
 * returned by with(). Either button runs its callback, if one is set, and then dismisses.
 */
package com.cydator.sdk.feature.dialog

import android.app.FragmentManager
import android.widget.TextView
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.feature.ext.Ext

class GmSpaceTipDialog : BaseDialog() {

    // Each dialog keeps the Build it was shown from, so a later with() does not change its texts
    // and callbacks.
    private val build = Companion.build

    /**
     * Holds the settings a dialog reads once in initView. Every setter returns the same Build so
     * calls can be chained.
     */
    class Build {
        private var fragmentManager: FragmentManager? = null
        /**
         * Both callbacks stay null until set, and a button without one only dismisses.
         */
        private var onCancle: (() -> Unit)? = null //取消
        private var onConfirm: (() -> Unit)? = null //确定
        private var tip = "温馨提示"
        private var content = "" //内容
        private var cancleTv = "取消" //取消
        /**
         * A color of -1 means unset, and initView then leaves that button's color as the layout
         * gives it.
         */
        private var cancleTvColor: Int = -1 //取消按钮颜色
        private var confirmTv = "确定" //确定
        private var confirmTvColor: Int = -1 //确定按钮颜色

        fun getTip() = tip

        fun getContent() = content

        fun getCancleTv() = cancleTv

        fun getCancleTvColor() = cancleTvColor

        fun getConfirmTv() = confirmTv

        fun getConfirmTvColor() = confirmTvColor

        fun getOnCancle() = onCancle

        fun getOnConfirm() = onConfirm

        fun getFragmentManager() = fragmentManager

        fun setTip(tip: String): Build {
            this.tip = tip
            return this
        }

        fun setFragmentManager(fragmentManager: FragmentManager): Build {
            this.fragmentManager = fragmentManager
            return this
        }

        fun setContent(content: String): Build {
            this.content = content
            return this
        }

        fun setCancleTv(cancleTv: String): Build {
            this.cancleTv = cancleTv
            return this
        }

        fun setConfirmTv(confirmTv: String): Build {
            this.confirmTv = confirmTv
            return this
        }

        fun setCancleTvColor(cancleTvColor: Int): Build {
            this.cancleTvColor = cancleTvColor
            return this
        }

        fun setConfirmTvColor(confirmTvColor: Int): Build {
            this.confirmTvColor = confirmTvColor
            return this
        }

        fun setOnCancel(onCancle: () -> Unit): Build {
            this.onCancle = onCancle
            return this
        }

        fun setOnConfirm(onConfirm: () -> Unit): Build {
            this.onConfirm = onConfirm
            return this
        }

        /**
         * Uses the fragment manager set on this Build, normally by with(), and passes a null tag.
         * The returned dialog is already shown; its texts and listeners are applied in initView.
         */
        fun show(): GmSpaceTipDialog {
            val gmSpaceTipDialog = GmSpaceTipDialog().apply { setFactor(0.75) }
            gmSpaceTipDialog.show(fragmentManager, null)
            return gmSpaceTipDialog
        }
    }

    override fun inflateViewRes() = "gamehelper_tip_dialog"

    /**
     * Texts are set unconditionally, so unset content shows as empty text and unset labels keep
     * the Build's defaults.
     */
    override fun initView() {
        val cancleView = Ext.view<TextView>("cancel", view)
        val confirmView = Ext.view<TextView>("confirm", view)
        build.apply {
            Ext.view<TextView>("content", this@GmSpaceTipDialog.view).text = getContent()
            Ext.view<TextView>("tip", this@GmSpaceTipDialog.view).text = getTip()
            cancleView.text = getCancleTv()
            confirmView.text = getConfirmTv()
            if (getCancleTvColor() != -1) {
                cancleView.setTextColor(getCancleTvColor())
            }
            if (getConfirmTvColor() != -1) {
                confirmView.setTextColor(getConfirmTvColor())
            }
        }


        // The callback runs before dismissal, so if it throws, the dialog stays open.
        cancleView.setOnClickListener {
            build.getOnCancle()?.invoke()
            this@GmSpaceTipDialog.dismissAllowingStateLoss()
        }

        confirmView.setOnClickListener {
            build.getOnConfirm()?.invoke()
            this@GmSpaceTipDialog.dismissAllowingStateLoss()
        }
    }

    companion object {

        /**
         * Shared by all dialogs. It starts as a default Build, so a dialog constructed before any
         * with() still has values to show.
         */
        var build = Build()
        /**
         * Each call creates a fresh Build and makes it current. Settings from earlier calls
         * therefore never carry into the next dialog, while dialogs already constructed keep their
         * own.
         */
        fun with(fragmentManager: FragmentManager) = Build().apply {
            build = this
            setFragmentManager(fragmentManager)
        }
    }
}
