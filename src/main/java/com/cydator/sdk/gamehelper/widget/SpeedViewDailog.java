/*
 * Shows the speed-up panel: a seek bar with minus and plus buttons picks a speed position from 0
 * to 10, and a start button turns the speed-up on or off. The position and the on/off flag are
 * persisted through SpUtil and read back in initView, so the panel reopens in its last state.
 * Every position change goes through setSeekProcess to move the bar and postSpeed to show the
 * multiplier; postSpeed also pushes it to GameHelper through startSpeed while speed-up is on.
 * Position 0 stands for a 0.5 multiplier and any other position for itself.
 */
package com.cydator.sdk.gamehelper.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.sdk.TokenManager;
import com.cydator.sdk.common.base.dialog.BaseDialog;
import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.log.GameHelperLog;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.util.StringUtils;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.gamehelper.HelperControl;
import com.cydator.sdk.gamehelper.SpUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Game Helper加速界面
 */
public class SpeedViewDailog extends BaseDialog {

    private TextView speed_desc;
    private ImageView speed_less;
    private ImageView speed_plus;
    private ImageView speed_start;
    private TextView speed_max;
    /**
     * Progress units per step; position p sits at progress seek_float * p + start_float, so with
     * 10 and 5 the positions land at 5, 15, ... 105.
     */
    private int seek_float = 10;
    private int start_float = 5;
    private int maxPositon = 10;
    private int postion;
    private ViewGroup container_speed_less, container_speed_plus;
    private SeekBar seekBar_process;
    private LinearLayout toplayout;

    @Override
    public String inflateViewRes() {
        return "gamehelper_layout_main_accelerate";
    }

    @Override
    public void onStart() {
        super.onStart();

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) toplayout.getLayoutParams();
        // Margins scale with the inherited dialog width by 15/612, multiplying first so integer
        // division loses little: width 612 gives 15, width 1000 gives 24.
        p.leftMargin = dialog_width * 15 / 612;
        p.rightMargin = dialog_width * 15 / 612;
        // Start/end margins exist only from API 17; older versions use the left/right margins
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            p.setMarginStart(dialog_width * 15 / 612);
            p.setMarginEnd(dialog_width * 15 / 612);
        }
        toplayout.setLayoutParams(p);

        seekBar_process.setThumb(resource.getDrawable("gamehelper_progress_thumb"));
    }

    @Override
    public void initView() {
        toplayout = resource.getWidgetView(view, "gamehelper_toplayout");
        container_speed_less = resource.getWidgetView(view, "gamehelper_images_accelerate_less");
        // The container takes the clicks and its first child is the icon, so the layout must keep
        // the ImageView as child 0 or the cast fails.
        speed_less = (ImageView) container_speed_less.getChildAt(0);
        container_speed_plus = resource.getWidgetView(view, "gamehelper_images_accelerate_plus");
        speed_plus = (ImageView) container_speed_plus.getChildAt(0);
        seekBar_process = resource.getWidgetView(view, "gamehelper_id_seekbar_process");
        speed_max = resource.getWidgetView(view, "gamehelper_text_speed_max");
        speed_start = resource.getWidgetView(view, "gamehelper_images_play_accelerate");
        speed_desc = resource.getWidgetView(view, "gamehelper_speed_desc_text");

        final ViewConfig config = HelperControl.getInstance().getViewConfig();
        if (config != null) {
            if (StringUtils.isNotEmpty(config.getSpeedDescription())) {
                speed_desc.setText(config.getSpeedDescription());
                // The link is applied only when both description and link text are non-empty;
                // handleText then replaces the plain text set just above.
                if (StringUtils.isNotEmpty(config.getSpeedLinkText())) {
                    handleText(speed_desc, config.getSpeedDescription(), config.getSpeedLinkText(), config.getSpeedLink());
                }
            }
        }

        speed_less.setImageResource(resource.getDrawableId("gamehelper_images_accelerate_less"));
        speed_plus.setImageResource(resource.getDrawableId("gamehelper_images_accelerate_plus"));

        if (SpUtil.getIsEnableSpeed()) {
            speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_download"));
        } else {
            speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_play"));
        }

        ImageView iconTitle = resource.getWidgetView(view, "gamehelper_id_title");
        if (config != null) {
            File titleIcon = config.getSpeedTitleIcon();
            if (titleIcon != null) {
                iconTitle.setImageBitmap(BitmapFactory.decodeFile(titleIcon.getPath()));
            }
        }

        // 10 * 10 + 5 * 2 = 110: ten steps plus half a step of padding at each end, matching the
        // offsets in setSeekProcess.
        seekBar_process.setMax(maxPositon * seek_float + start_float * 2);
        setProgressDrawable(seekBar_process, resource.getDrawableId("gamehelper_seekbar_bg"));
        postion = SpUtil.getIntSpeed();
        // The seek bar listener is attached later, so this first setProgress does not run the
        // snapping handler.
        setSeekProcess(postion);
        // Also reapplies the saved multiplier to GameHelper if speed-up was left on.
        postSpeed(speed_max, postion);

        container_speed_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenManager.hasToken()) {
                    GameHelperInnerLog.i("no token");
                    return;
                }

                // Minus does nothing at 0 and plus nothing at maxPositon, keeping the position in
                // 0..10; each change is saved before the bar and label follow.
                if (postion <= 0) return;
                postion--;
                SpUtil.setIntSpeed(postion);

                setSeekProcess(postion);

                postSpeed(speed_max, postion);
            }
        });

        container_speed_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenManager.hasToken()) {
                    GameHelperInnerLog.i("no token");
                    return;
                }

                if (postion >= maxPositon) return;
                postion++;
                SpUtil.setIntSpeed(postion);

                setSeekProcess(postion);
                postSpeed(speed_max, postion);
            }
        });

        seekBar_process.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 将进度吸附到最近的档位
                postion = (int) Math.round((progress - start_float) / (double) seek_float);
                postion = Math.min(Math.max(0, postion), maxPositon);
                SpUtil.setIntSpeed(postion);
                setSeekProcess(postion);
                postSpeed(speed_max, postion);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        speed_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenManager.hasToken()) {
                    GameHelperInnerLog.i("no token");
                    return;
                }

                // Flips the persisted flag and GameHelper together; turning on applies the current
                // multiplier at once, because postSpeed pushes it only while the flag is already
                // on.
                if (SpUtil.getIsEnableSpeed()) {
                    SpUtil.setIsEnableSpeed(false);
                    GameHelper.getInstance().setEnable(false);
                    speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_play"));
                } else {
                    SpUtil.setIsEnableSpeed(true);
                    GameHelper.getInstance().setEnable(true);
                    startSpeed(postion);
                    speed_start.setImageResource(resource.getDrawableId("gamehelper_icon_download"));
                }
            }
        });

        // Back press and outside touches close the panel.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Puts a position at the centre of its step, e.g. position 3 at progress 35.
     */
    private void setSeekProcess(int postion) {
        seekBar_process.setProgress(seek_float * postion + start_float);
    }

    /**
     * Before API 21 the tiled setter is not public, so ProgressBar's private tileify(Drawable,
     * boolean) is called by reflection; if that fails the bar is given a null progress drawable.
     */
    public static void setProgressDrawable(ProgressBar progress, int resid) {
        Drawable progressDrawable = progress.getResources().getDrawable(resid);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable newDraw = invokeMethod("tileify", progress, new Object[]{progressDrawable, false});
            progress.setProgressDrawable(newDraw);
        } else {
            progress.setProgressDrawableTiled(progressDrawable);
        }
    }

    /**
     * Looks the method up by name with a fixed (Drawable, boolean) signature; any reflection or
     * invocation failure is printed and yields null.
     */
    private static Drawable invokeMethod(String methodName, Object obj, Object[] paras) {
        Drawable newDrawable = null;
        try {
            Method method = ProgressBar.class.getDeclaredMethod(methodName, Drawable.class, boolean.class);
            method.setAccessible(true);
            newDrawable = (Drawable) method.invoke(obj, paras);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDrawable;
    }

    private void startSpeed(int postion) {
        if (!TokenManager.hasToken()) {
            GameHelperLog.i("set speed called, but has no token, so just return");
            return;
        }
        // Position 0 becomes 0.5 so the lowest step is a half multiplier rather than zero;
        // positions 1 to 10 pass through as 1.0 to 10.0.
        float position = postion;
        if (postion == 0) {
            position = 0.5F;
        }
        GameHelper.getInstance().setMultiple(position);

    }

    /**
     * The label uses the same mapping as startSpeed: 0 shows x0.5 and 7 shows x7. As the common
     * update path, this is where a running speed-up picks up each new position.
     */
    public void postSpeed(TextView text_speed, int postion) {
        String speed_string;
        if (postion == 0) {
            speed_string = "x0.5";
        } else {
            speed_string = "x" + postion;
        }
        text_speed.setText(speed_string);

        if (SpUtil.getIsEnableSpeed()) {
            startSpeed(postion);
        }
    }

    private void handleText(TextView textView, String desc, String linkText, final String url) {
        // Only the first occurrence of the link text becomes clickable; if it does not occur, the
        // description is shown as plain text.
        int index = desc.indexOf(linkText);
        if (index == -1) {
            textView.setText(desc);
        } else {
            final SpannableString ss = new SpannableString(desc);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    final Context ctx = getActivity();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // Launch failures, such as no app able to open the URL, are swallowed, so
                        // the tap then does nothing.
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
            ss.setSpan(clickableSpan, index, index + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(colorSpan, index, index + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link
            // would only be colored.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
