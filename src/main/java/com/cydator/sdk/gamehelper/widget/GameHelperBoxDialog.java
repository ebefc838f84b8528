/*
 * Shows the helper box dialog, which offers up to three tools (speed-up, auto-click and
 * small-window mode) according to switches in App.viewConfig. initView picks one of four tile
 * layouts from the enabled combination and wires each tile to dismiss the box and open that tool
 * through ViewManager. Each tile click sets isJump before dismissing, so onDismiss can tell a jump
 * from a plain close, and only a plain close re-shows the floating box view through
 * boxFloatViewListener. With fewer than two switches on, no branch matches and only the close
 * button acts.
 */
package com.cydator.sdk.gamehelper.widget;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydator.sdk.common.base.App;
import com.cydator.sdk.common.base.dialog.BaseDialog;
import com.cydator.sdk.feature.ext.Ext;

/**
 * Box组件
 */
public class GameHelperBoxDialog extends BaseDialog {

    /**
     * Set to true by every tile handler just before dismissing, then read and reset in onDismiss;
     * it keeps the floating view hidden when the user moves on to a tool instead of closing the
     * box.
     */
    private Boolean isJump = false;

    @Override
    public String inflateViewRes() {
        return "gamehelper_layout_box";
    }

    @Override
    public void initView() {
        ImageView brand = resource.getWidgetView(view, "gamehelper_box_brand");
        // The title icon is optional; without a configured file the layout's own brand image
        // stays.
        if (App.viewConfig != null && App.viewConfig.getToolsTitleIcon() != null) {
            brand.setImageBitmap(BitmapFactory.decodeFile(App.viewConfig.getToolsTitleIcon().getPath()));
        }

        View left_decoration = resource.getWidgetView(view, "gamehelper_bg_box_left_decoration");
        TextView left_tip = resource.getWidgetView(view, "gamehelper_bg_box_left_tip");
        TextView left_desc = resource.getWidgetView(view, "gamehelper_bg_box_left_desc");
        ImageView left_tag = resource.getWidgetView(view, "gamehelper_bg_box_left_tag");
        FrameLayout left_fl = resource.getWidgetView(view, "gamehelper_box_left_fl");

        View right_decoration = resource.getWidgetView(view, "gamehelper_bg_box_right_decoration");
        TextView right_tip = resource.getWidgetView(view, "gamehelper_bg_box_right_tip");
        TextView right_desc = resource.getWidgetView(view, "gamehelper_bg_box_right_desc");
        ImageView right_tag = resource.getWidgetView(view, "gamehelper_bg_box_right_tag");
        FrameLayout right_fl = resource.getWidgetView(view, "gamehelper_box_rigth_fl");

        ImageView close = resource.getWidgetView(view, "gamehelper_box_close");

        // A switch counts as on only when it equals exactly 1; any other value leaves that tool
        // out.
        boolean isOpenClick = App.viewConfig.getClicks() == 1;
        boolean isOpenSpeedUp = App.viewConfig.getSpeedup() == 1;
        boolean isOpenPip = App.viewConfig.getSmallWindow() == 1;

        FrameLayout pip_fl = resource.getWidgetView(view, "gamehelper_box_pip");
        // Branches go from the widest combination down, so the three-way case must come first;
        // otherwise the speed-up plus auto-click branch would also match and the third tile,
        // pip_fl, would never be shown or wired.
        if (isOpenClick && isOpenSpeedUp && isOpenPip) {
            // 三个都开通
            pip_fl.setOnClickListener(v -> {
                isJump = true;
                this.dismissAllowingStateLoss();

                ViewManager.getInstance().showPipDialog(getActivity());
            });

            pip_fl.setVisibility(View.VISIBLE);

            // Left tile opens speed-up and right tile auto-click, so only the tags change here.
            setClick(left_fl, right_fl);

            right_tag.setBackground(Ext.getDrawable("gamehelper_icon_autoclick_tag"));
            left_tag.setBackground(Ext.getDrawable("gamehelper_icon_accelerate_tag"));
        } else if (isOpenClick && isOpenSpeedUp) {
            // 加速且连点开通
            setClick(left_fl, right_fl);
            right_tag.setBackground(Ext.getDrawable("gamehelper_icon_autoclick_tag"));
            left_tag.setBackground(Ext.getDrawable("gamehelper_icon_accelerate_tag"));
        } else if (isOpenClick && isOpenPip) {
            // 连点 + 小窗开通
            right_decoration.setBackground(Ext.getDrawable("gamehelper_bg_box_pip_decoration"));
            right_tag.setBackground(Ext.getDrawable("gamehelper_icon_pip_tag"));
            right_tip.setText("小窗模式");
            right_desc.setText("游戏通过小窗模式后台运行");
            right_desc.setTextColor(Color.parseColor("#FF3D5795"));
            right_fl.setBackground(Ext.getDrawable("gamehelper_bg_pip_tag_short"));
            right_fl.setOnClickListener(v -> {
                isJump = true;
                this.dismissAllowingStateLoss();

                ViewManager.getInstance().showPipDialog(getActivity());
            });

            left_decoration.setBackground(Ext.getDrawable("gamehelper_bg_box_autoclick_decoration"));
            left_tag.setBackground(Ext.getDrawable("gamehelper_icon_autoclick_tag"));
            left_tip.setText("连点器");
            left_desc.setText("自动点击解放双手");
            left_desc.setTextColor(Color.parseColor("#FFD1984A"));
            left_fl.setBackground(Ext.getDrawable("gamehelper_autoclick_bg"));
            left_fl.setOnClickListener(v -> {
                isJump = true;
                this.dismissAllowingStateLoss();

                ViewManager.getInstance().showAutoClick(getActivity());
            });
        } else if (isOpenSpeedUp && isOpenPip) {
            // 加速 + 小窗开通
            right_decoration.setBackground(Ext.getDrawable("gamehelper_bg_box_pip_decoration"));
            right_tag.setBackground(Ext.getDrawable("gamehelper_icon_pip_tag"));
            right_desc.setText("游戏通过小窗模式后台运行");
            right_desc.setTextColor(Color.parseColor("#FF3D5795"));
            right_tip.setText("小窗模式");
            right_fl.setBackground(Ext.getDrawable("gamehelper_bg_pip_tag_short"));
            right_fl.setOnClickListener(v -> {
                isJump = true;
                this.dismissAllowingStateLoss();

                ViewManager.getInstance().showPipDialog(getActivity());
            });

            // The left tile keeps the speed-up role but is restyled explicitly with its own
            // decoration, text color and background.
            left_decoration.setBackground(Ext.getDrawable("gamehelper_bg_box_accelerate_decoration"));
            left_tag.setBackground(Ext.getDrawable("gamehelper_icon_accelerate_tag"));
            left_desc.setText("全局加速节省时间");
            left_tip.setText("加速器");
            left_desc.setTextColor(Color.parseColor("#FF00BCC6"));
            left_fl.setBackground(Ext.getDrawable("gamehelper_accelerate_bg"));
            left_fl.setOnClickListener(v -> {
                isJump = true;
                this.dismissAllowingStateLoss();

                ViewManager.getInstance().showAccelerateDialog();
            });
        }

        // Close does not set isJump, so onDismiss treats it as a plain close and brings the
        // floating view back.
        close.setOnClickListener(v -> this.dismissAllowingStateLoss());
    }

    /**
     * Shared by the two branches where speed-up and auto-click are both on; each handler marks
     * isJump before dismissing so the floating view stays hidden.
     */
    private void setClick(FrameLayout left_fl, FrameLayout right_fl) {
        left_fl.setOnClickListener(v -> {
            isJump = true;
            this.dismissAllowingStateLoss();

            ViewManager.getInstance().showAccelerateDialog();
        });

        right_fl.setOnClickListener(v -> {
            isJump = true;
            this.dismissAllowingStateLoss();

            ViewManager.getInstance().showAutoClick(getActivity());
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without a listener (a back press or an outside touch) the dialog is still removed; after a
        // jump dismissAllowingStateLoss has removed it and the ball stays hidden.
        if (!isJump) {
            if (boxFloatViewListener != null) {
                boxFloatViewListener.showBoxFloatView();
            }
            super.onDismiss(dialog);
        }

        // Reset on every dismissal, so the next dismissal starts out treated as a plain close.
        isJump = false;
    }
}
