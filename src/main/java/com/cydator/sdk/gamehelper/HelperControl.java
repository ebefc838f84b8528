package com.cydator.sdk.gamehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydator.sdk.common.base.inerface.BoxFloatViewListener;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.resource.ReflectResource;
import com.cydator.sdk.gamehelper.widget.ViewManager;

import java.lang.ref.WeakReference;

/**
 * The floating ball over the game: a tap hides it and opens the box, or the only open tool; every
 * dialog opened from it shows it again when it closes (this is the BoxFloatViewListener they get).
 */
public class HelperControl implements BoxFloatViewListener {

    private static final HelperControl instance = new HelperControl();

    private boolean showBall = false;
    private ViewConfig viewConfig;
    private WeakReference<Activity> activityRef;
    private TextView ball;

    public static HelperControl getInstance() {
        return instance;
    }

    public void setShowBall(boolean showBall) {
        this.showBall = showBall;
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    public void setViewConfig(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    /**
     * Puts the ball over the activity; isRestart moves a ball already shown to this activity.
     */
    public void showFloat(Activity activity, boolean isRestart) {
        if (!showBall || (ball != null && !isRestart)) {
            return;
        }
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        activityRef = new WeakReference<>(activity);
        ball = createBall(activity);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP);
        params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, params);
    }

    /**
     * Called on each token success: when the ball's activity is gone, the ball moves to this one.
     */
    public void handleActivityRestart(Activity activity) {
        if (ball == null) {
            return;
        }
        Activity old = activityRef.get();
        if (old != activity && (old == null || old.isFinishing() || old.isDestroyed())) {
            showFloat(activity, true);
        }
    }

    @Override
    public void showBoxFloatView() {
        if (ball != null) {
            ball.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private TextView createBall(Activity activity) {
        TextView view = new TextView(activity);
        view.setBackground(ReflectResource.getInstance(activity).getDrawable("gamehelper_icon_window_status_logo"));
        view.setText("助手");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (dragging) {
                            v.setTranslationX(startX + dx);
                            v.setTranslationY(startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        });
        view.setOnClickListener(v -> onBallClick(activity));
        return view;
    }

    private void onBallClick(Activity activity) {
        boolean speedup = viewConfig.getSpeedup() == 1;
        boolean clicks = viewConfig.getClicks() == 1;
        boolean pip = viewConfig.getSmallWindow() == 1;
        ball.setVisibility(View.GONE);
        if ((speedup ? 1 : 0) + (clicks ? 1 : 0) + (pip ? 1 : 0) > 1) {
            ViewManager.getInstance().showBoxDialog(activity);
        } else if (speedup) {
            ViewManager.getInstance().showAccelerateDialog();
        } else if (clicks) {
            ViewManager.getInstance().showAutoClick(activity);
        } else {
            ViewManager.getInstance().showPipDialog(activity);
        }
    }
}
