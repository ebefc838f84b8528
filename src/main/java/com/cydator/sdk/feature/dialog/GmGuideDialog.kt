/*
 * Shows a full-screen dialog that loads a guide web page into a WebView, using a layout looked up
 * by name. onCreateView gets a ReflectResource for the host activity, inflates the layout and then
 * calls initView. initView wires the back button to dismiss the dialog, configures the WebView and
 * loads Ext.GUILD_URL. onActivityCreated removes the title bar before the superclass runs, and
 * onStart stretches the window to the parent's size with a transparent background.
 */
package com.cydator.sdk.feature.dialog

import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.cydator.sdk.common.base.resource.ReflectResource
import com.cydator.sdk.feature.ext.Ext

class GmGuideDialog : DialogFragment() {
    var mContext: Context? = null
    var resource: ReflectResource? = null
    var mView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = activity
        // init must run before getLayoutView because it assigns resource; if resource stays null,
        // mView is null and initView does nothing.
        init(activity!!)

        mView = resource?.getLayoutView("gamehelper_click_guide")
        initView()
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog!!.window
        // The no-title feature is requested before super.onActivityCreated, which sets the
        // dialog's content view; requesting a window feature after content is set throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let {
            val layoutParams: WindowManager.LayoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Both setLayout and the reassigned attributes apply the full-screen size; a dimAmount
            // of 0.5f darkens whatever is behind the dialog by half.
            layoutParams.dimAmount = 0.5f
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.attributes = layoutParams
            // A transparent background drawable removes the default dialog frame, so the layout
            // fills the whole window.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun init(context: Context) {
        this.mContext = context
        resource = ReflectResource.getInstance(context)
    }

    fun initView() {
        mView?.let {
            val appBar = Ext.getWidgetView(it, "appbar")
            // Left, top and bottom padding are converted from dp, while right padding stays zero.
            appBar.setPadding(
                Ext.dpToPx(12f, appBar.context),
                Ext.dpToPx(10f, appBar.context),
                0,
                Ext.dpToPx(10f, appBar.context)
            )
            // dismissAllowingStateLoss avoids the exception that dismiss throws after the activity
            // has saved its state.
            Ext.setOnclick(Ext.getWidgetView(it, "back")) { dismissAllowingStateLoss() }

            // The cast assumes the view named "webview" is a WebView; any other type throws
            // ClassCastException.
            val webView = Ext.getWidgetView(it, "webview") as WebView
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true //支持js
            webSettings.setSupportZoom(true) //支持缩放
            webSettings.useWideViewPort = true //打开页面时， 自适应屏幕
            webSettings.builtInZoomControls = true //显示放大缩小
            webSettings.displayZoomControls = false //隐藏缩放工具
            webSettings.loadWithOverviewMode = true //缩小屏幕
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //根据屏幕大小，判断图片大小，如果太大则另起一行
            webView.loadUrl(Ext.GUILD_URL)
        }
    }
}
