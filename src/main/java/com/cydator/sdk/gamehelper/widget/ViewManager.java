package com.cydator.sdk.gamehelper.widget;

import android.app.Activity;

import com.cydator.sdk.feature.GmFeatureManager;
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gamehelper.HelperControl;

/**
 * Opens the box and the tools; each gets HelperControl as its listener, so closing it shows the
 * floating ball again.
 */
public class ViewManager {

    private static final ViewManager instance = new ViewManager();

    public static ViewManager getInstance() {
        return instance;
    }

    /**
     * Uses the given activity's fragment manager, so that activity must still be showing.
     */
    public void showBoxDialog(Activity activity) {
        GameHelperBoxDialog dialog = new GameHelperBoxDialog();
        dialog.setBoxFloatViewListener(HelperControl.getInstance());
        dialog.show(activity.getFragmentManager(), "boxDialog");
    }

    /**
     * Shown on whichever activity is on top, which must not be null.
     */
    public void showAccelerateDialog() {
        SpeedViewDailog dialog = new SpeedViewDailog();
        dialog.setBoxFloatViewListener(HelperControl.getInstance());
        dialog.show(GmLifecycleUtils.getTopActivity().getFragmentManager(), "speedDialog");
    }

    /**
     * HelperControl is the listener here too, as with the dialogs.
     */
    public void showAutoClick(Activity activity) {
        GmFeatureManager.openAutoClickPanel(activity, HelperControl.getInstance());
    }

    public void showPipDialog(Activity activity) {
        GmFeatureManager.showPipDialog(activity, HelperControl.getInstance());
    }
}
