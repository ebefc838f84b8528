/*
 * Shows a picture-in-picture guide dialog from a named layout with a close button. When
 * App.viewConfig has a smallWindowTitleIcon, that file is shown as the brand image.
 */
package com.cydator.sdk.feature.dialog

import android.graphics.BitmapFactory
import android.widget.ImageView

import com.cydator.sdk.common.base.App
import com.cydator.sdk.common.base.dialog.BaseDialog
import com.cydator.sdk.feature.ext.Ext

class GmPipGuideDialog : BaseDialog() {
    override fun inflateViewRes(): String = "gamehelper_pip_guide_dialog"
    override fun initView() {
        Ext.view("gamehelper_pip_close", view).setOnClickListener {
            dismissAllowingStateLoss()
        }

        App.viewConfig?.let {
            it.smallWindowTitleIcon?.let {
                val brand: ImageView = Ext.view("gamehelper_pip_brand", view) as ImageView
                // decodeFile returns null for a file it cannot decode, which leaves the brand
                // image empty.
                brand.setImageBitmap(BitmapFactory.decodeFile(it.path))
            }
        }
    }
}
