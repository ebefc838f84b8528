/*
 * Offers a picture-in-picture box with a guide button and an open button, and calls a listener
 * whenever the box closes. Open reads the small-window setting text from App.viewConfig and parses
 * it with Gson into a GmSpacePipConfig. It hands that config to GmSpacePipManager only if the
 * manager has none yet. It then dismisses and shows GmSpaceGamePipManager on the activity. The
 * listener lives in the companion object, so init must run before the box is dismissed for
 * showBoxFloatView to be called. A later init replaces the listener for all instances.
 */
package com.cydator.sdk.feature.dialog

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.common.base.inerface.BoxFloatViewListener
import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.model.GmSpacePipConfig
import com.cydator.sdk.feature.utils.GmSpaceGamePipManager
import com.cydator.sdk.feature.utils.GmSpacePipManager

class GmSpacePipBoxDialog : BaseDialog() {
    override fun inflateViewRes(): String {
        return "gamehelper_pip_box_dialog"
    }

    override fun initView() {

        Ext.view<View>("guide", view).setOnClickListener {
            // The guide opens as a separate dialog on the activity's fragment manager, while this
            // box stays open.
            GmPipGuideDialog().show(activity.getFragmentManager(), "pip_guide")
        }
        Ext.view<View>("open", view).setOnClickListener {

            // Any exception while reading or parsing the setting is only logged, so the box still
            // dismisses and the window still opens.
            try {
                val pipConfig = App.viewConfig.smallWindowSetting
                GameHelperInnerLog.d(">>>>>>>>>>>>>>>>>pip Config 1  ${pipConfig}")

                // 小窗配置不为空，且 GmSpacePipManager 尚未有配置时，才解析并设置
                if (App.viewConfig != null && !pipConfig.isNullOrBlank() && GmSpacePipManager.getInstance()
                        .getConfig() == null
                ) {  // 检查 GmSpacePipManager 的数据
                    GameHelperInnerLog.d(">>>>>>>>>>>>>>>>>pip Config 2 ${pipConfig}")
                    // Malformed JSON throws here and is caught below, which leaves the manager
                    // without a config.
                    val newGamePipConfig: GmSpacePipConfig = Gson().fromJson(pipConfig, GmSpacePipConfig::class.java)
                    GameHelperInnerLog.d(">>>>>>>>>>>>>>>>>pip Config ${newGamePipConfig}")
                    GmSpacePipManager.getInstance().setConfig(newGamePipConfig)
                }

            } catch (ex: Exception) {
                GameHelperInnerLog.d(Log.getStackTraceString(ex))
            }

            // Dismissing leads to onDismiss, which calls the listener's showBoxFloatView.
            dismissAllowingStateLoss()

            GmSpaceGamePipManager().show(activity)

        }
        // The brand image is replaced only when a title icon is configured. decodeFile returns
        // null for a file it cannot decode, and passing null clears the image.
        if (App.viewConfig != null && App.viewConfig.smallWindowTitleIcon != null) {
            Ext.view<ImageView>("gamehelper_pip_brand", view).setImageBitmap(
                BitmapFactory.decodeFile(App.viewConfig.smallWindowTitleIcon.path)
            )
        }

    }

    /**
     * Runs for every dismissal, including the one from open. Without a prior init, the listener
     * call is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.showBoxFloatView()
    }

    companion object {
        private var listener: BoxFloatViewListener? = null
        fun init(listener: BoxFloatViewListener): GmSpacePipBoxDialog {
            Companion.listener = listener
            return GmSpacePipBoxDialog()
        }
    }
}
