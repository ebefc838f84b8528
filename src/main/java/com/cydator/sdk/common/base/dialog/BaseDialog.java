/*
 * Base for dialog fragments whose layout is loaded by name through ReflectResource. onCreateView
 * gets the resource helper, inflates the layout named by the subclass's inflateViewRes, styles the
 * dialog window and then calls initView, so subclasses can find their child views in view. onStart
 * later sizes that view from the screen, and onDismiss notifies an optional BoxFloatViewListener.
 */
package com.cydator.sdk.common.base.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydator.sdk.common.base.inerface.BoxFloatViewListener;
import com.cydator.sdk.common.base.resource.ReflectResource;

public abstract class BaseDialog extends DialogFragment {
    public ReflectResource resource;
    public Context mContext;
    public View view;
    public int current_width;
    public int dialog_width;
    public BoxFloatViewListener boxFloatViewListener;
    /**
     * Fraction of the screen's shorter side used as the dialog width. It is read only in onStart,
     * so setFactor must run before the dialog starts to have any effect.
     */
    private double factor = 0.9;

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public abstract String inflateViewRes();
    public abstract void initView();

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // resource must be set before the layout and drawable lookups below, because both depend
        // on it.
        init(getActivity());
        view = resource.getLayoutView(inflateViewRes());
        // 获取对话框对象，设置背景
        getDialog()
                .getWindow()
                .setBackgroundDrawable(resource.getDrawable("gamehelper_layout_main_accelerate"));
        // 设置点击外部是否可关闭弹框
        getDialog().setCanceledOnTouchOutside(true);
        // 清除输入法焦点标志
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 设置无标题;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called last, once view holds the inflated layout, so subclasses can look up child views
        // in it.
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the view has been placed in the dialog, so its layout params can be read and
        // rewritten here.
        getAndroiodScreenProperty(mContext, view);
    }

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(context);
    }

    /** 设置窗口大小 */
    public void getAndroiodScreenProperty(Context context, View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        //noinspection ConstantConditions
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 获取全屏宽
        int height = dm.heightPixels; // 获取全屏高
        // 宽度取屏幕较短边乘以系数
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Example: a 1080x2340 screen with the default factor 0.9 gives current_width 1080 and
        // dialog_width 972. The int cast truncates any fraction.
        current_width = Math.min(width, height);
        dialog_width = (int) (current_width * factor);
        // Only the width is replaced; the height in the existing layout params stays as it was.
        layoutParams.width = dialog_width;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a listener is set, it is called on every dismissal, including a cancel by an
        // outside touch.
        super.onDismiss(dialog);
        if (boxFloatViewListener != null) {
            boxFloatViewListener.showBoxFloatView();
        }
    }

    public void setBoxFloatViewListener(BoxFloatViewListener boxFloatViewListener) {
        this.boxFloatViewListener = boxFloatViewListener;
    }
}
