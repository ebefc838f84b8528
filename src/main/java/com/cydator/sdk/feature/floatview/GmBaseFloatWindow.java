package com.cydator.sdk.feature.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydator.sdk.common.base.resource.ReflectResource;
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.feature.listener.GmOnConfigurationChanged;
import com.cydator.sdk.feature.listener.GmOnFloatTouchListener;

/**
 * 悬浮窗基类：一个应用级悬浮窗（TYPE_APPLICATION_OVERLAY），内容为 getLayoutName() 布局。
 * 子类在构造时调用 initView()。
 */
public abstract class GmBaseFloatWindow implements GmOnConfigurationChanged {

    /** 悬浮窗根布局：触摸事件先交给 GmOnFloatTouchListener，返回 true 时由悬浮窗自己处理（拖动、缩放） */
    public static class FloatContentView extends FrameLayout {
        private GmOnFloatTouchListener touchListener;

        public FloatContentView(Context context) {
            super(context);
        }

        public void setTouchListener(GmOnFloatTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        /**
         * Returning true takes the gesture away from the child views and sends its later events to
         * onTouchEvent.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return touchListener != null && touchListener.onTouch(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (touchListener != null) {
                touchListener.onTouch(event);
            }
            // Always true, so the window keeps getting the rest of the gesture even when the
            // listener ignores an event.
            return true;
        }
    }

    protected FloatContentView mContentView;
    protected WindowManager.LayoutParams params;
    protected WindowManager windowManager;
    private boolean isShow;

    public GmBaseFloatWindow() {
        Context context = GmLifecycleUtils.getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // This type needs the draw-over-other-apps permission; without it, addView fails.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.TRANSLUCENT;
        // 不抢焦点，且可以停靠到屏幕外
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With START|TOP gravity, params.x and params.y are offsets from the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Must run before updateParams, dismiss or onLayoutFinished, since they all use mContentView.
     */
    public void initView() {
        Context context = GmLifecycleUtils.getApplication();
        mContentView = new FloatContentView(context);
        mContentView.addView(ReflectResource.getInstance(context).getLayoutView(getLayoutName()));
    }

    public abstract String getLayoutName();

    public boolean isShow() {
        return isShow;
    }

    /** 显示悬浮窗，已显示时移动到 (x, y) */
    public void updateParams(int x, int y) {
        params.x = x;
        params.y = y;
        // Adding a view a second time throws, so isShow decides between addView and
        // updateViewLayout.
        if (isShow) {
            windowManager.updateViewLayout(mContentView, params);
        } else {
            windowManager.addView(mContentView, params);
            isShow = true;
        }
    }

    public void dismiss() {
        // Removing a view that was never added throws; isShow guards a second dismiss and a
        // dismiss before any show.
        if (isShow) {
            isShow = false;
            windowManager.removeView(mContentView);
        }
    }

    /** 悬浮窗下一次完成布局后执行一次 */
    public void onLayoutFinished(Runnable callback) {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before the callback runs, so it fires only once even if the
                        // callback triggers another layout.
                        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        callback.run();
                    }
                });
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onResumed() {
    }

    public void onStopped() {
    }

    public void onDestroy() {
    }
}
