/*
 * Moves an activity's game view out of its layout into a floating window and later puts it back at
 * the same place. show checks the configured mode and the overlay permission, with
 * permissionResult re-entering it after a request. It then registers this object for activity
 * lifecycle callbacks, finds the view and records its parent and child index. After preparing
 * SurfaceView, GLSurfaceView or web view settings, it moves the view into the window and sends the
 * task to the back. When an activity resumes, or the window calls back, ifShow2DismissAndRestore
 * reinserts the view and unregisters, while pause and resume go through reflection and configured
 * method lists.
 */
package com.cydator.sdk.feature.utils

import android.app.Activity
import android.app.Application
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.listener.GmOnPermissionResult
import com.cydator.sdk.feature.model.GmSpacePipConfigItem
import com.cydator.sdk.feature.permission.PermissionUtils
import com.cydator.sdk.feature.pine.PineManager
import com.cydator.sdk.feature.view.GmSpaceGameFloatWindowView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * One instance holds the state of a single moved view; gameView, index, gameViewParent and
 * mActivity are not cleared on restore, so the next successful show overwrites them.
 */
class GmSpaceGamePipManager : Application.ActivityLifecycleCallbacks, GmOnPermissionResult {

    /**
     * Set only by show when a target is found; handleInvokeMethodByConfig uses it as the default
     * reflection target and skips all work while it is null.
     */
    var gameView: View? = null
        private set
    /**
     * Child position of gameView in gameViewParent, taken before removal so restore can addView at
     * the same slot; stays -1 until handleGameView runs.
     */
    private var index: Int = -1
    private var gameViewParent: ViewGroup? = null
    private var mActivity: Activity? = null

    /**
     * The lambda handed to the window restores with isResumed false, so whenever the window
     * invokes it the view is put back and also paused explicitly.
     */
    private val floatWindow by lazy {
        GmSpaceGameFloatWindowView {
            ifShow2DismissAndRestore(false)
        }
    }

    /**
     * Outcome of the request made in show: on grant it runs show again with the activity stored
     * before the request, on denial it only shows a toast and registers nothing.
     */
    override fun permissionResult(isOpen: Boolean) {
        if (isOpen) mActivity?.let { show(it) } else
            with(Ext) { "开启画中画需要相应悬浮窗权限，请打开后重试~".gmToast() }
    }

    /**
     * Reading this creates the lazy window on first use.
     */
    private val isShow: Boolean
        get() {
            return floatWindow.isShow
        }

    /**
     * Measured size of the view before it leaves its parent, handed to initGameViewConfig; 0 until
     * a target is found.
     */
    private var originW = 0
    private var originH = 0

    /**
     * Does nothing unless the window is showing. The view is taken out of the window container
     * before addView, since Android refuses to add a view that still has a parent. isResumed is
     * true when called from onActivityResumed and false from the window callback; only the false
     * case pauses the view and runs the configured pause methods.
     */
    internal fun ifShow2DismissAndRestore(isResumed: Boolean) {
        if (isShow) {
            floatWindow.dismiss()
            gameView?.let { view ->
                floatWindow.removeContainerView(view)
                floatWindow.onDetachFromParent()
                gameViewParent?.apply {

                    //将gameView恢复到原来位置
                    addView(view, index)
                    // GLSurfaceView extends SurfaceView, so it is excluded here and only plain
                    // SurfaceViews get the unhook and the parent calls.
                    if (view is SurfaceView && view !is GLSurfaceView) {
                        //取消SurfaceView的hook
                        for (hookSurfaceViewItem in GmSpacePipManager.getInstance()
                            .getHookSurfaceViewItem()) {
                            // The unhook call takes no arguments, so it is made once per matching
                            // item rather than once per class.
                            if (hookSurfaceViewItem != null && hookSurfaceViewItem.isHookSurfaceView()) {
                                PineManager.unHookSurfaceViewPause()
                            }
                        }
                        // Both calls look the methods up with getDeclaredMethod on the parent's
                        // own class; if that class does not declare them, invokeMethod logs and
                        // returns null.
                        invokeWindowFocusChanged(this, false)
                        invokeMethod(this, "pause")
                    }

                    if (!isResumed) {
                        //这里要考虑gameView暂停时
                        invokeGameViewOnPause(view)
                        invokeMethodByConfigOnPause()
                    }

                }
            }
            // Reached only when the window was showing, so a restore while hidden leaves the
            // callbacks registered.
            GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Queued when the window finishes layout in handleGameView and consumed at most once by
     * onResume.
     */
    private var callOnResume: (() -> Unit)? = null

    /**
     * Run from onActivityStopped; clearing it means later stops do not resume the view a second
     * time.
     */
    private fun onResume() {
        callOnResume?.invoke()
        callOnResume = null
    }

    /**
     * getPipMode is compared through toString, so any value whose text is "1" enables the window,
     * and every other value stops here with a toast.
     */
    fun show(activity: Activity) {
        if (GmSpacePipManager.getInstance().getPipMode().toString() != "1") {
            Ext.toast("当前游戏暂不支持小窗模式哦！")
            return
        }

        // Stored before the permission check because permissionResult needs it to call show again.
        this.mActivity = activity

        // Without the permission, show returns and depends on permissionResult to continue.
        if (!PermissionUtils.checkPermission(activity)) {
            PermissionUtils.requestPermission(activity, this)
            return
        }

        // These callbacks are unregistered in ifShow2DismissAndRestore, and here before they are
        // registered again, so a show that finds no game view leaves no extra registration.
        GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
        GmLifecycleUtils.application.registerActivityLifecycleCallbacks(this)
        //找到gameView 要在游戏开启画中画之前找到(main ui thread)

        val root = activity.window.decorView
        // Start time, used only for the elapsed milliseconds in the log below.
        val st = System.currentTimeMillis()
        val target = GmSpaceViewTreeManager.findTargetView(root)

        // A null target ends show here with nothing moved.
        target?.apply {
            originW = measuredWidth
            originH = measuredHeight
            floatWindow.initGameViewConfig(originW, originH)
            gameView = target
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView ${getViewType(target)} $activity ${System.currentTimeMillis() - st}"
            )
            handleGameView(target, activity)
        }

    }

    /**
     * Branch order matters: GLSurfaceView is tested before its parent class SurfaceView, and the
     * alternative web view check comes before plain WebView, so a view matching several gets the
     * first label.
     */
    private fun getViewType(target: View): String {
        return when {
            target is GLSurfaceView -> "GLSurfaceView ${target::class.java.name}"
            target is SurfaceView -> "SurfaceView ${target::class.java.name}"
            GmSpaceViewTreeManager.isTxWebView(target) -> "tencent WebView ${target.javaClass.name}"
            target is WebView -> "WebView ${target::class.java.name}"
            else -> {
                "未知：${target::class.java.name}"
            }

        }

    }

    /**
     * If the view has no parent, or its parent is not a ViewGroup, the cast throws, the catch logs
     * it, and the view stays in place with the callbacks still registered. index and
     * gameViewParent are recorded before any removal.
     */
    private fun handleGameView(
        target: View,
        activity: Activity
    ) {
        try {
            val gameParent = target.parent as ViewGroup
            index = gameParent.indexOfChild(target)
            gameViewParent = gameParent
            Log.d("GmPipLog", ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name}")
            if (target is SurfaceView) {
                if (target is GLSurfaceView) {
                    //hook方法，使之不回到后台渲染
                    PineManager.hookGlSurfaceView()
                    // The GL view is paused here on show, and invokeGameViewOnResume resumes it
                    // after the configured delay.
                    target.onPause()
                } else {
                    //hook掉SurfaceClipping
                    GmSpacePipManager.getInstance().getHookSurfaceViewItem().apply {
                        forEach {
                            if (it != null && it.isHookSurfaceView()) {
                                // Each flagged item is passed the view's runtime class together
                                // with its own class name and method list.
                                PineManager.hookSurfaceViewPause(
                                    target.javaClass,
                                    it.getHookClassName(),
                                    it.getHookMethods()
                                )
                            }
                        }
                    }


                }
                // setFixedSize keeps the surface buffer at the size before the move, e.g. a
                // 1080x2340 view keeps a 1080x2340 buffer when shown in a smaller window.
                val isNeedFixedSize = GmSpacePipManager.getInstance().isNeedFixedSize()
                if (isNeedFixedSize) {
                    target.holder.setFixedSize(
                        target.width,
                        target.height
                    )
                }
            } else if (target is WebView || GmSpaceViewTreeManager.isTxWebView(target)) {
                // Web views get zoom and scale settings instead of surface handling.
                handlerWebView(target)
            }

            //从原父布局移除gameView
            gameViewParent?.removeView(target)
            //隐藏容器
            floatWindow.getGameViewContainerFl().visibility = View.GONE
            //添加到新的容器
            floatWindow.addContainerView(target)
            //展示悬浮窗
            floatWindow.updateParams(0, DisplayUtils.getScreenHeight(activity) / 2)
            // The container stays hidden until layout finishes; the resume action is only queued
            // here and runs when an activity stops after moveTaskToBack. The window starts at x 0
            // and y half the screen height, e.g. 1170 for a 2340 pixel screen.
            floatWindow.onLayoutFinished {
                callOnResume = {
                    invokeGameViewOnResume(target)
                }
                activity.moveTaskToBack(true)
                //显示容器
                floatWindow.getGameViewContainerFl().visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Log.d("GmPipLog", ">>>>>>>>>>>>>>> handleGameView异常 ${e.message}")
        }
    }


    /**
     * The configured scale is passed to setInitialScale; the settings enable zoom, wide viewport
     * and overview mode with a single-column layout.
     */
    private fun handlerWebView(target: View) {
        val scale = GmSpacePipManager.getInstance().getWebScale()
        if (target is WebView) {
            try {
                target.setInitialScale(scale)
                target.settings.javaScriptEnabled = true
                target.settings.setSupportZoom(true)
                target.settings.useWideViewPort = true
                target.settings.builtInZoomControls = true
                target.settings.displayZoomControls = false
                target.settings.loadWithOverviewMode = true
                target.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                GameHelperInnerLog.d("GmPipLog", ">>>>>>>>>>>>>>>handlerWebView url   ${target.url}")
            } catch (e: Exception) {
                Log.d("GmPipLog", ">>>>>>>>>>>>>>handlerWebView 异常 ${e.message}")
            }
        } else if (GmSpaceViewTreeManager.isTxWebView(target)) {
            // setInitialScale has its own try, so its failure still lets the settings block run.
            // Both it and getSettings are looked up as methods declared on the view's exact class;
            // if getSettings is missing, invokeMethod returns null and the settings are skipped.
            try {
                //反射 tencent.smtt setInitialScale tencent settings
                try {
                    //同步设置setInitialScale
                    val setInitialScaleMethod =
                        target.javaClass.getDeclaredMethod("setInitialScale", Int::class.java)
                    setInitialScaleMethod.isAccessible = true
                    setInitialScaleMethod.invoke(target, scale)
                } catch (e: Exception) {
                    Log.d("GmPipLog", ">>>>>>>>isTxWebView  setInitialScale ${e.message}")
                }

                //获取settings 进行设置
                val settings: Any? = invokeMethod(target, "getSettings")
                settings?.apply {
                    // Each setter must be declared on the settings object's runtime class; the
                    // first one missing throws to the outer catch and skips the remaining setters.
                    settings.javaClass.getDeclaredMethod("setJavaScriptEnabled", Boolean::class.java)
                        .invoke(settings, true)
                    settings.javaClass.getDeclaredMethod("setSupportZoom", Boolean::class.java)
                        .invoke(settings, true)
                    settings.javaClass.getDeclaredMethod("setUseWideViewPort", Boolean::class.java)
                        .invoke(settings, true)
                    settings.javaClass.getDeclaredMethod("setBuiltInZoomControls", Boolean::class.java)
                        .invoke(settings, true)
                    settings.javaClass.getDeclaredMethod("setDisplayZoomControls", Boolean::class.java)
                        .invoke(settings, false)
                    settings.javaClass.getDeclaredMethod("setLoadWithOverviewMode", Boolean::class.java)
                        .invoke(settings, true)
                    // The layout enum is found among the settings class's nested classes by simple
                    // name, and only its SINGLE_COLUMN constant is passed to setLayoutAlgorithm.
                    for (declaredClass in settings.javaClass.declaredClasses) {
                        if (declaredClass.simpleName == "LayoutAlgorithm") {
                            for (enumConstant in declaredClass.enumConstants as Array<Enum<*>>) {
                                if (enumConstant.name == "SINGLE_COLUMN") {
                                    settings.javaClass.getDeclaredMethod(
                                        "setLayoutAlgorithm",
                                        enumConstant.javaClass
                                    ).invoke(settings, enumConstant)
                                }
                            }

                        }

                    }

                }

            } catch (e: Exception) {
                Log.d("GmPipLog", ">>>>>>>>>>>>>>handlerTxWebView 异常 ${e.message}")
            }
        }
    }

    /**
     * Called only from restore with isResumed false. Only the alternative web view branch finds
     * inherited methods; the last branch goes through invokeMethod, which sees only methods the
     * class declares itself.
     */
    private fun invokeGameViewOnPause(target: View) {
        if (target is GLSurfaceView) {
            target.onPause()
            Log.d("GmPipLog", ">>>>>>>>>>>> ${target} invokeGameViewOnPause GLSurfaceView")
        } else if (target is WebView) {
            target.onPause()
            Log.d("GmPipLog", ">>>>>>>>>>>> ${target} invokeGameViewOnPause WebView")
        } else if (GmSpaceViewTreeManager.isTxWebView(target)) {
            // onPause is declared on the runtime-loaded web view class, which the game's view may
            // only extend, so it is looked up among the public methods, inherited ones included.
            target.javaClass.getMethod("onPause").invoke(target)
            Log.d("GmPipLog", ">>>>>>>>>>>> ${target} invokeGameViewOnPause tencent WebView")
        } else {
            invokeMethod(target, "onPause")
            Log.d("GmPipLog", ">>>>>>>>>>>> ${target} invokeGameViewOnPause Other")
        }
    }

    /**
     * Both delayed posts use the same configured delay, so the configured resume methods run even
     * when the branch below does nothing. A GLSurfaceView resumes after the delay; a plain
     * SurfaceView gets focus, "resume" on its parent and "resume" on itself immediately.
     */
    internal fun invokeGameViewOnResume(target: View) {
        Log.d("GmPipLog", ">>>>>>>>>>>> ${target} invokeGameViewOnResume invokeMethod")
        val resumeMillis = GmSpacePipManager.getInstance().getDelayResumeMillis()
        //兜底：延时之后无论需不需要调用onResume，都执行invokeMethodByConfigOnResume
        Handler(Looper.getMainLooper()).postDelayed({ invokeMethodByConfigOnResume() }, resumeMillis)
        if (target is SurfaceView) {
            if (target is GLSurfaceView) {
                Handler(Looper.getMainLooper()).postDelayed({ target.onResume() }, resumeMillis)
            } else {
                //SurfaceClipping
                gameViewParent?.apply {
                    invokeWindowFocusChanged(this, true)
                    invokeMethod(this, "resume")
                }
                invokeMethod(target, "resume")
            }
        } else if (target is WebView) {
            target.onResume()
        } else if (GmSpaceViewTreeManager.isTxWebView(target)) {
            // Walks up from the view's class until it reaches the named class loaded through the
            // view's own class loader; if no ancestor matches, clazz ends as null and no method is
            // invoked.
            var clazz: Class<*>? = target.javaClass
            while (clazz != null && clazz != Class.forName(
                    "com.tencent.smtt.sdk.WebView", false,
                    target.javaClass.classLoader
                )
            ) {
                clazz = clazz.superclass
            }

            val onResumeMethod: Method? = clazz?.getDeclaredMethod("onResume")
            onResumeMethod?.isAccessible = true
            onResumeMethod?.invoke(target)
        } else {
            invokeMethod(target, "onResume")
        }

    }

    /**
     * Each item runs in its own try, so one failing item does not stop the next. The target is
     * gameView unless the item names another class, in which case a matching view is looked for
     * under gameViewParent, falling back to gameView. Methods are looked up only among those the
     * target's exact class declares.
     */
    private fun handleInvokeMethodByConfig(configList: ArrayList<GmSpacePipConfigItem>) {
        try {
            gameView?.let { gameView ->

                val func = { method: String, item: GmSpacePipConfigItem ->
                    try {
                        // Example: types "int;bool" with args "3;true" give [int, boolean] and [3,
                        // true]. An unknown type name becomes Void, whose argument stays a string,
                        // and more args than types throws an index error that the item's catch
                        // logs.
                        val params = (item.getInvokeMethodPramsType() ?: "").split(";")
                            .filter { it.isNotEmpty() }.map { getClassFromTypeName(it) ?: Void::class.java }
                            .toTypedArray()
                        val args = (item.getInvokeMethodArgs() ?: "").split(";")
                            .filter { it.isNotEmpty() }.mapIndexed { index, param -> convertParam(params[index], param) }
                            .toTypedArray()
                        var invokeTarget = gameView
                        item.getInvokeMethodTarget()?.let {
                            if (it.isNotBlank() && gameView.javaClass.name != it) {
                                GmSpaceViewTreeManager.findInvokeMatchingView(gameViewParent!!, it).let {
                                    invokeTarget = it?: gameView
                                }
                            }
                        }


                        var clazz = invokeTarget.javaClass
                        Log.d(
                            "GmPipLog",
                            ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $invokeTarget $clazz"
                        )


                        // With no parameter types, the args are ignored and the no-argument method
                        // is called.
                        if (params.isEmpty()) {
                            val targetMethod: Method? = clazz.getDeclaredMethod(method)
                            targetMethod?.isAccessible = true
                            targetMethod?.invoke(invokeTarget)
                        } else {
                            val targetMethod: Method? = clazz.getDeclaredMethod(method, *params)
                            targetMethod?.isAccessible = true
                            targetMethod?.invoke(invokeTarget, *args)
                        }
                    } catch (e: Exception) {
                        Log.d(
                            "GmPipLog",
                            ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func 异常 ${e.message}"
                        )
                    }
                }
                configList.forEach { item ->
                    GameHelperInnerLog.d(
                        "GmPipLog",
                        ">>>>>>>>>>>>config ${item.getInvokeMethodName()}"
                    )
                    // A missing name becomes the empty string, whose lookup fails and is logged by
                    // the item's catch.
                    func(item.getInvokeMethodName() ?: "", item)
                }

            }
        } catch (e: Exception) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 ${e.message}"
            )
        }
    }


    /**
     * Runs the configured pause list, only while a game view is known.
     */
    private fun invokeMethodByConfigOnPause() {
        try {
            gameView?.let {
                GmSpacePipManager.getInstance().getInvokeMethodsOnPause()?.let { configList ->
                    handleInvokeMethodByConfig(configList)
                }
            }
        } catch (e: Exception) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行 getInvokeMethodsOnPause Exception 异常 ${e.message}"
            )
        }
    }


    /**
     * Run from the delayed post in invokeGameViewOnResume, so it also waits the configured delay.
     */
    private fun invokeMethodByConfigOnResume() {
        try {
            gameView?.let {
                GmSpacePipManager.getInstance().getInvokeMethodsOnResume()?.let { configList ->
                    handleInvokeMethodByConfig(configList)
                }
            }
        } catch (e: Exception) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 ${e.message}"
            )
        }
    }

    /**
     * Only these exact lowercase names are recognised, e.g. "Int" or "integer" return null; "bool"
     * and "boolean" both give the primitive boolean, and "string" gives String.
     */
    private fun getClassFromTypeName(typeName: String): Class<*>? {
        Log.d("GmPipLog", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        return when (typeName) {
            "int" -> Integer.TYPE
            "string" -> String::class.java
            "boolean" -> Boolean::class.javaPrimitiveType
            "bool" -> Boolean::class.javaPrimitiveType
            "float" -> Float::class.javaPrimitiveType
            "double" -> Double::class.javaPrimitiveType
            "long" -> Long::class.javaPrimitiveType
            "short" -> Short::class.javaPrimitiveType
            "byte" -> Byte::class.javaPrimitiveType
            "char" -> Char::class.javaPrimitiveType
            else -> null
        }
    }

    /**
     * Numeric text that does not parse gives null, e.g. "abc" for int, which reflection then
     * rejects for a primitive parameter. toBoolean is true only for "true" in any case. A char
     * takes the first character, null when empty, and any other type gets the text unchanged.
     */
    private fun convertParam(type: Class<*>, value: String): Any? {
        return when (type) {
            Integer.TYPE -> value.toIntOrNull()
            Integer::class.java -> value.toIntOrNull()
            Boolean::class.javaPrimitiveType -> value.toBoolean()
            Boolean::class.javaObjectType -> value.toBoolean()
            Float::class.javaPrimitiveType -> value.toFloatOrNull()
            Float::class.javaObjectType -> value.toFloatOrNull()
            Double::class.javaPrimitiveType -> value.toDoubleOrNull()
            Double::class.javaObjectType -> value.toDoubleOrNull()
            Long::class.javaPrimitiveType -> value.toLongOrNull()
            Long::class.javaObjectType -> value.toLongOrNull()
            Short::class.javaPrimitiveType -> value.toShortOrNull()
            Short::class.javaObjectType -> value.toShortOrNull()
            Byte::class.javaPrimitiveType -> value.toByteOrNull()
            Byte::class.javaObjectType -> value.toByteOrNull()
            Char::class.javaPrimitiveType -> value.firstOrNull()
            else -> value
        }
    }

    /**
     * Kotlin's Boolean::class.java is the primitive boolean, matching a
     * windowFocusChanged(boolean) declared on the view's own class. Void methods yield null,
     * otherwise the result; the three caught exception types are logged and give null, and others
     * propagate to the caller.
     */
    private fun invokeWindowFocusChanged(view: View, hasFocus: Boolean): Any? {
        Log.d("GmPipLog", ">>>>>>>>>>>> ${view} windowFocusChanged invokeMethod")
        return try {
            val clazz = view.javaClass
            val method: Method = clazz.getDeclaredMethod("windowFocusChanged", Boolean::class.java)
            method.isAccessible = true
            if (method.returnType == Void.TYPE) {
                method.invoke(view, hasFocus)
                null
            } else {
                method.invoke(view, hasFocus)
            }
        } catch (e: NoSuchMethodException) {
            Log.d("GmPipLog", ">>>>>>>>>>>>执行windowFocusChanged NoSuchMethodException 异常 ${e.message}")
            null
        } catch (e: IllegalAccessException) {
            Log.d("GmPipLog", ">>>>>>>>>>>>执行windowFocusChanged IllegalAccessException 异常 ${e.message}")
            null
        } catch (e: InvocationTargetException) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行windowFocusChanged InvocationTargetException 异常 ${e.message}"
            )
            null
        }
    }

    /**
     * Same pattern for a no-argument method, found only among methods the runtime class declares
     * itself, not inherited ones.
     */
    private fun invokeMethod(view: View, method: String): Any? {
        Log.d("GmPipLog", ">>>>>>>>>>>> $view 执行invokeMethod  $method invokeMethod")
        return try {
            val clazz = view.javaClass
            val targetMethod: Method = clazz.getDeclaredMethod(method)
            targetMethod.isAccessible = true
            if (targetMethod.returnType == Void.TYPE) {
                targetMethod.invoke(view)
                null
            } else {
                targetMethod.invoke(view)
            }
        } catch (e: NoSuchMethodException) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行$method NoSuchMethodException 异常 ${e.message}"
            )
            null
        } catch (e: IllegalAccessException) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行$method IllegalAccessException 异常 ${e.message}"
            )
            null
        } catch (e: InvocationTargetException) {
            Log.d(
                "GmPipLog",
                ">>>>>>>>>>>>执行$method InvocationTargetException 异常 ${e.message}"
            )
            null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Any activity resuming in the application restores the view, with isResumed true so no
     * explicit pause is made, and then notifies the window.
     */
    override fun onActivityResumed(activity: Activity) {
        ifShow2DismissAndRestore(true)
        floatWindow.onResumed()
    }

    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * Any activity stopping runs the queued resume action once and then notifies the window.
     */
    override fun onActivityStopped(activity: Activity) {
        onResume()
        floatWindow.onStopped()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Forwards every activity destruction to the window, not only that of the stored activity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        floatWindow.onDestroy()
    }

}
