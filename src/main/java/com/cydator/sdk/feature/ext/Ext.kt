package com.cydator.sdk.feature.ext

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.cydator.sdk.common.base.resource.ReflectResource
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.utils.GmOnclickListener

/**
 * 资源、点击、提示的便捷方法；资源按名字从宿主应用里查找。
 */
object Ext {
    //连点器使用说明，随SDK打包在assets里
    const val GUILD_URL = "file:///android_asset/gamehelper_guide.html"

    /**
     * Builds a new lookup on each call, bound to the application, so layouts inflate with the
     * application's theme and not an activity's.
     */
    fun getResource(): ReflectResource = ReflectResource.getInstance(GmLifecycleUtils.application)

    fun getLayoutId(name: String): Int = getResource().getLayoutId(name)

    fun inflate(name: String): View = getResource().getLayoutView(name)

    @JvmStatic
    fun getDrawable(name: String): Drawable = getResource().getDrawable(name)

    /**
     * Declared non-null, so Kotlin throws NullPointerException when no view has that id.
     */
    fun getWidgetView(view: View, name: String): View = getResource().getWidgetView<View>(view, name)

    /**
     * Renamed on the JVM because its signature would clash with getWidgetView(View, String) above.
     */
    @JvmName("widgetViewOf")
    fun View.getWidgetView(name: String): View? = getResource().getWidgetView<View>(this, name)

    fun view(name: String, view: View?): View = getResource().getWidgetView<View>(view, name)

    /**
     * Renamed on the JVM because, after erasure, both view functions take (String, View) and
     * return View.
     */
    @JvmName("viewAs")
    fun <T : View> view(name: String, view: View?): T = getResource().getWidgetView<T>(view, name)

    /**
     * Truncates: 1.5 dp at density 2.75 is 4.125 px, which gives 4.
     */
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun setOnclick(view: View, onClick: () -> Unit) {
        view.setOnClickListener(object : GmOnclickListener() {
            override fun onSingleClick(v: View) = onClick()
        })
    }

    fun toast(msg: String) = msg.gmToast()

    fun toast(msg: String, context: Context?) = msg.gmToast(context ?: GmLifecycleUtils.application)

    fun String.gmToast(context: Context = GmLifecycleUtils.application) {
        val toastView = inflate("gamehelper_toast")
        (getWidgetView(toastView, "toast_text") as TextView).text = this
        Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            // Setting a custom view lets the toast use the SDK's own toast layout.
            @Suppress("DEPRECATION")
            view = toastView
        }.show()
    }

    //同一个Activity类每次得到同样的tag，恢复方案时按保存的tag找回对应的点
    fun Activity.wrapTag(tag: String): String = "${javaClass.name}#$tag"
}

/**
 * The same lookup as Ext's member, callable without bringing Ext into scope.
 */
fun View.getWidgetView(name: String): View? = Ext.getResource().getWidgetView<View>(this, name)
