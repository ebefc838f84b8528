/*
 * Static entry points that start the auto-click float bar, or show the auto-click rule list or
 * picture-in-picture dialog over an Activity. Each one hands the caller's BoxFloatViewListener to
 * that component's Companion factory.
 */
package com.cydator.sdk.feature;

import android.app.Activity;

import com.cydator.sdk.common.base.inerface.BoxFloatViewListener;
import com.cydator.sdk.feature.dialog.GmSpaceLinkerRuleListDialog;
import com.cydator.sdk.feature.dialog.GmSpacePipBoxDialog;
import com.cydator.sdk.feature.floatview.GmFloatBar;

public class GmFeatureManager {
    /**
     * 初始化自动连点器
     */
    public static void openAutoClick(Activity context, BoxFloatViewListener listener) {
        GmFloatBar.Companion.init(context, listener);
    }

    /**
     * 显示连点器面板
     */
    public static void openAutoClickPanel(Activity mContext, BoxFloatViewListener listener) {
        GmSpaceLinkerRuleListDialog addDialog = GmSpaceLinkerRuleListDialog.Companion.init(listener);
        // getFragmentManager() is the platform fragment manager, so the dialog must be a framework
        // DialogFragment; the tag lets it be found later.
        addDialog.show(mContext.getFragmentManager(), "SaveRuleDialog");
    }

    /**
     * 显示画中画面板
     */
    public static void showPipDialog(Activity mContext, BoxFloatViewListener listener) {
        GmSpacePipBoxDialog pipBoxDialog = GmSpacePipBoxDialog.Companion.init(listener);
        // Uses its own tag, distinct from the rule list's.
        pipBoxDialog.show(mContext.getFragmentManager(), "pipDialog");
    }
}
