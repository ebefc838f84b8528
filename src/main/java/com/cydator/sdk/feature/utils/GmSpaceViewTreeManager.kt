package com.cydator.sdk.feature.utils

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * 在 View 树里找游戏 View：先按配置的精确类名，找不到再找 SurfaceView（含 GLSurfaceView）、WebView 或腾讯 X5 WebView。
 */
object GmSpaceViewTreeManager {
    private const val TX_WEB_VIEW = "com.tencent.smtt.sdk.WebView"

    fun findTargetView(root: View): View? {
        val exactlyName = GmSpacePipManager.getInstance().getExactlyViewName()
        if (!exactlyName.isNullOrEmpty()) {
            findView(root) { it.javaClass.name == exactlyName }?.let { return it }
        }
        return findView(root) { it is SurfaceView || it is WebView || isTxWebView(it) }
    }

    fun isTxWebView(view: View): Boolean {
        var clazz: Class<*>? = view.javaClass
        while (clazz != null) {
            if (clazz.name == TX_WEB_VIEW) return true
            clazz = clazz.superclass
        }
        return false
    }

    /** parent 自身或其子孙中类名为 className 的 View */
    fun findInvokeMatchingView(parent: ViewGroup, className: String): View? =
        findView(parent) { it.javaClass.name == className }

    private fun findView(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findView(view.getChildAt(i), match)?.let { return it }
            }
        }
        return null
    }
}
