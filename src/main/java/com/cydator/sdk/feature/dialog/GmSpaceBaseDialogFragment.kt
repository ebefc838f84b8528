/*
 * Provides an abstract dialog base whose subclasses are configured through chained setters and
 * then shown. Each setter only stores one value in a shared BaseDialogParams and returns the
 * instance as T, so a chain such as setGravity(...).setWidthScale(...).show() keeps the subclass
 * type. The stored values are read later in the fragment lifecycle. onCreateView inflates the
 * named layout, onStart sizes and decorates the window, onResume hides system bars, and onDismiss
 * hides the keyboard and calls the listener. A setter therefore takes effect only if it runs
 * before the lifecycle step that reads it, and setFragmentManager must be called before show().
 */
package com.cydator.sdk.feature.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.listener.GmSpaceDialogDismissListener

/**
 * 通用弹窗基类
 */
abstract class GmSpaceBaseDialogFragment<T : GmSpaceBaseDialogFragment<T>> : DialogFragment() {

    /**
     * Set by setDismissListener and called from onDismiss after the superclass has handled the
     * dismissal; null means no callback.
     */
    private var onGmSpaceDialogDismissListener: GmSpaceDialogDismissListener? = null

    /**
     * layoutRes() is called once, while this base class is being constructed, so the layout name
     * is fixed for the lifetime of the instance.
     */
    private val baseParams: BaseDialogParams = BaseDialogParams().apply {
        layoutName = layoutRes()
    }

    /**
     * Assigned in onAttach and read in onStart for dp conversion; reading it before attachment
     * throws, because it is lateinit.
     */
    protected lateinit var mContext: Context

    /**
     * 设置用于显示弹窗的 FragmentManager
     * @param fragmentManager FragmentManager
     */
    protected fun setFragmentManager(fragmentManager: FragmentManager) {
        baseParams.fragmentManager = fragmentManager
    }

    /**
     * Returns a layout name rather than a resource id; onCreateView passes it to Ext.inflate.
     */
    protected abstract fun layoutRes(): String

    /**
     * Called from onCreateView with the freshly inflated view, before that view is returned; the
     * default does nothing, and subclasses override it to find child views and bind them.
     */
    open fun initView(view: View) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater and container parameters are unused; the content comes only from the stored
        // layout name.
        val view =
            Ext.inflate(baseParams.layoutName)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature request has to come before super.onActivityCreated, because the framework
        // DialogFragment sets the dialog's content view there, and a window rejects feature
        // requests once content has been added.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // The dim amount is set again in onStart, and the value written there is the one that ends
        // up in the window attributes.
        dialog?.window?.setDimAmount(0.5f)

    }

    override fun onStart() {
        super.onStart()
        // Filled with the default display's size in pixels; if no WindowManager is obtained, it
        // stays 0 x 0 and scale-based sizes become 0.
        val screenSize = Point()
        (activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getSize(
            screenSize
        )
        dialog?.window?.attributes?.let { params ->
            params.gravity = baseParams.gravity

            // 宽高按设置的屏幕比例或 dp；都没设置时宽度撑满屏幕，高度自适应内容
            params.width = when {
                // A scale wins over dp when both are set: widthScale 0.8 on a 1080 px-wide screen
                // gives 864 px.
                baseParams.widthScale > 0f -> (screenSize.x * baseParams.widthScale).toInt()
                baseParams.widthDp > 0f -> Ext.dpToPx(baseParams.widthDp, mContext)
                else -> ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Same priority as width: heightScale 0.5 on a 2340 px-tall screen gives 1170 px,
            // while a heightDp is converted with the attached context.
            params.height = when {
                baseParams.heightScale > 0f -> (screenSize.y * baseParams.heightScale).toInt()
                baseParams.heightDp > 0f -> Ext.dpToPx(baseParams.heightDp, mContext)
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }

            params.dimAmount = 0.5f

            // 如果 fullWindow 或沉浸模式开启，窗口设为全屏
            if (baseParams.fullWindow || baseParams.immerseBar) {
                // setLayout overrides the size above, so both dimensions become
                // MATCH_PARENT whenever fullWindow or immerseBar is set.
                dialog?.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Writing the modified attributes back is what makes the window apply gravity, size
            // and dim amount.
            dialog?.window?.attributes = params
            // Without a background set through setBackgroundDrawableRes, a transparent one lets the
            // inflated layout's own background and shape show instead of the default dialog frame.
            if (baseParams.backgroundDrawableRes != 0) {
                dialog?.window?.setBackgroundDrawableResource(baseParams.backgroundDrawableRes)
            } else {
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog?.window?.setWindowAnimations(baseParams.animStyle)
        }

        // 是否响应点击 Fragment 之外的区域关闭窗口
        if (!baseParams.cancelable) {
            // Turning off cancelable blocks both the back key and outside touches, so
            // cancelableOutside is ignored in this case.
            this.isCancelable = baseParams.cancelable
        } else {
            // While the dialog stays cancelable, only the outside-touch behaviour is configured;
            // the back key still cancels.
            dialog?.setCanceledOnTouchOutside(baseParams.cancelableOutside)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Zero means no edit field was registered; otherwise the field is looked up in this
        // fragment's view and its window token is used to hide the soft keyboard before dismissal
        // continues.
        if (baseParams.needKeyboardViewId != 0) {
            val editTextView: EditText? =
                view?.findViewById(baseParams.needKeyboardViewId)
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                editTextView?.windowToken,
                0
            ) ?: return
        }
        super.onDismiss(dialog)
        // The listener receives the same DialogInterface that was dismissed.
        onGmSpaceDialogDismissListener?.onDismiss(dialog)
    }

    /**
     * 设置弹窗的tag
     * @param tag String
     */
    fun setTag(tag: String): T {
        baseParams.tag = tag
        // The unchecked cast holds when T is the concrete subclass itself, as the generic bound
        // expects (class Foo : GmSpaceBaseDialogFragment<Foo>).
        return this as T
    }

    /**
     * 设置窗口消失事件监听
     * @param onGmSpaceDialogDismissListener GmSpaceDialogDismissListener
     */
    fun setDismissListener(onGmSpaceDialogDismissListener: GmSpaceDialogDismissListener): T {
        this.onGmSpaceDialogDismissListener = onGmSpaceDialogDismissListener
        return this as T
    }

    /**
     * 设置位置
     */
    fun setGravity(gravity: Int): T {
        baseParams.gravity = gravity
        return this as T
    }

    /**
     * 设置窗口的宽度为屏幕的比例 [0,1]
     */
    fun setWidthScale(scale: Float): T {
        // The value is not clamped here: onStart multiplies the screen width by it directly, and
        // values of 0 or less fall back to widthDp or full width.
        baseParams.widthScale = scale
        return this as T
    }

    /**
     * 设置窗口的宽度 Dp
     * @param dp Float
     */
    fun setWidthDp(dp: Float): T {
        baseParams.widthDp = dp
        return this as T
    }

    /**
     * 设置窗口的高度为屏幕的比例 [0,1]
     * @param scale Float
     */
    fun setHeightScale(scale: Float): T {
        baseParams.heightScale = scale
        return this as T
    }

    /**
     * 设置窗口的高度 Dp
     * @param dp Float
     */
    fun setHeightDp(dp: Float): T {
        baseParams.heightDp = dp
        return this as T
    }

    /**
     * 保持宽度比例不变
     * @param isKeep Boolean
     */
    fun setKeepWidthScale(isKeep: Boolean): T {
        baseParams.keepWidthScale = isKeep
        return this as T
    }

    /**
     * 保持高度比例不变
     * @param isKeep Boolean
     */
    fun setKeepHeightScale(isKeep: Boolean): T {
        baseParams.keepHeightScale = isKeep
        return this as T
    }

    /**
     * 设置垂直外边距
     * @param verticalMargin Float
     */
    fun setVerticalMargin(verticalMargin: Float): T {
        baseParams.verticalMargin = verticalMargin
        return this as T
    }

    /**
     * 设置是否响应点击Fragment之外、返回键的区域关闭窗口
     * @param cancelable Boolean
     */
    fun setCancelableAll(cancelable: Boolean): T {
        // When false, this overrides setCancelableOutside in onStart.
        baseParams.cancelable = cancelable
        return this as T
    }

    /**
     * 设置是否响应点击Fragment之外的区域关闭窗口
     * @param cancelableOutside Boolean
     */
    fun setCancelableOutside(cancelableOutside: Boolean): T {
        baseParams.cancelableOutside = cancelableOutside
        return this as T
    }

    /**
     * 设置窗口背景
     * @param resId Int
     */
    fun setBackgroundDrawableRes(resId: Int): T {
        baseParams.backgroundDrawableRes = resId
        return this as T
    }

    /**
     * 设置窗口进入退出动画
     * @param animStyleRes Int
     */
    fun setAnimStyle(animStyleRes: Int): T {
        baseParams.animStyle = animStyleRes
        return this as T
    }

    /**
     * 设置关闭弹窗时需要收起键盘的编辑框id
     * @param id Int
     */
    fun setNeedKeyboardEditTextId(id: Int): T {
        baseParams.needKeyboardViewId = id
        return this as T
    }

    /**
     * 立即显示
     */
    fun show(): T {
        baseParams.fragmentManager?.let {
            // Without a FragmentManager nothing is shown, yet the instance is still returned so
            // the chain continues.
            this.show(it, baseParams.tag)
        }
        return this as T
    }

    /**
     * 设置 Dialog 窗口全屏
     * @param fullWindow Boolean
     */
    fun setFullWindow(fullWindow: Boolean): T {
        // Only forces a MATCH_PARENT size in onStart; it leaves the system bars untouched.
        baseParams.fullWindow = fullWindow
        return this as T
    }

    /**
     * 沉浸式 App 为顶部和底部栏
     * @param immerseBar Boolean
     */
    fun setImmerseBar(immerseBar: Boolean): T {
        // Forces a full-window size in onStart and enables bar hiding in onResume; hideStatusBars
        // and hideNavigationBars matter only while this is true.
        baseParams.immerseBar = immerseBar
        return this as T
    }

    /**
     * 隐藏顶部状态栏
     * @param hideStatusBars Boolean
     */
    fun hideStatusBars(hideStatusBars: Boolean): T {
        baseParams.hideStatusBars = hideStatusBars
        return this as T
    }

    /**
     * 隐藏底部导航栏
     * @param hideNavigationBars Boolean
     */
    fun hideNavigationBars(hideNavigationBars: Boolean): T {
        baseParams.hideNavigationBars = hideNavigationBars
        return this as T
    }
    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the bars are hidden again each time the dialog comes back to
        // the foreground.
        if (baseParams.immerseBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
                // The API 30+ path uses WindowInsetsController; a null window, decor view or
                // controller skips the step silently.
                val windowInsetsController = this.dialog.window?.decorView?.windowInsetsController

                windowInsetsController?.let { controller ->
                    if (baseParams.hideStatusBars) {
                        controller.hide(WindowInsets.Type.statusBars())
                    }
                    if (baseParams.hideNavigationBars) {
                        controller.hide(WindowInsets.Type.navigationBars())
                    }
                    // Hidden bars reappear temporarily when the user swipes in from a screen edge.
                    controller.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else { // Android 10-
                // The older path always includes the stable-layout and sticky-immersive flags;
                // with both hide options true, six flags are combined.
                var uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                if (baseParams.hideStatusBars) {
                    uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                }
                if (baseParams.hideNavigationBars) {
                    uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }

                // The assignment replaces any flags the decor view already had instead of merging
                // with them.
                this.dialog.window?.decorView?.systemUiVisibility = uiFlags
            }
        }
    }
    /**
     * Plain holder for the settings; a zero size, animation, background or keyboard id means "not
     * set", and the two hide flags default to true but act only together with immerseBar.
     */
    class BaseDialogParams(
        /**
         * 弹窗布局
         */
        var layoutName: String = "",

        /**
         * 宽度比例（值最大为1，1表示铺满屏幕）
         */
        var widthScale: Float = 0f,

        /**
         * 宽度（dp）
         */
        var widthDp: Float = 0f,

        /**
         * 高度比例 （值最大为1，1表示铺满屏幕）
         */
        var heightScale: Float = 0f,

        /**
         * 高度（dp）
         */
        var heightDp: Float = 0f,

        /**
         * 宽度是否保持比例
         */
        var keepWidthScale: Boolean = false,

        /**
         * 高度是否保持比例
         */
        var keepHeightScale: Boolean = false,

        /**
         * 垂直外边距
         */
        var verticalMargin: Float = 0f,

        /**
         * 位置
         */
        var gravity: Int = Gravity.CENTER,

        /**
         * 标签
         */
        var tag: String = "jdoe",

        var cancelable: Boolean = true,
        var cancelableOutside: Boolean = true,

        /**
         * 窗口进入退出动画
         */
        var animStyle: Int = 0,

        /**
         * 关闭弹窗时需要收起键盘的编辑框id
         */
        var needKeyboardViewId: Int = 0,

        /**
         * 背景drawable
         */
        var backgroundDrawableRes: Int = 0,

        /**
         * FragmentManager
         */
        var fragmentManager: FragmentManager? = null,

        /**
         * Full Window Dialog dialog
         */
        var fullWindow: Boolean = false,

        /**
         * 沉浸式 App 为顶部和底部栏
         */
        var immerseBar: Boolean = false,

        /**
         * 隐藏 App 顶部可见窗口，例如电池电量和时钟
         */
        var hideStatusBars: Boolean = true,

        /**
         * 隐藏 App 底部可见窗口，例如系统手势条
         */
        var hideNavigationBars: Boolean = true
    )

}
