package com.cydator.sdk.feature.utils;

import android.os.Build;

import com.cydator.sdk.feature.model.GmSpacePipConfig;
import com.cydator.sdk.feature.model.GmSpacePipConfigItem;

import java.util.ArrayList;

/**
 * Process-wide holder for the picture-in-picture config. Every getter matches items whose
 * targetVersion equals the current SDK_INT as a decimal string, or is empty, which matches any
 * version.
 */
public class GmSpacePipManager {

    private GmSpacePipConfig config;
    private static final GmSpacePipManager INSTANCE = new GmSpacePipManager();

    private GmSpacePipManager() {}

    public static GmSpacePipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null makes every getter fall back to its default.
     */
    public void setConfig(GmSpacePipConfig config) {
        this.config = config;
    }

    public GmSpacePipConfig getConfig() {
        return config;
    }

    /**
     * 根据 SDK 版本获取固定尺寸配置
     * @return 根据版本config返回 isFixed（如果config为空或无匹配版本，默认返回 true）
     */
    public Boolean isNeedFixedSize() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getFixedSize()) {
                // The first match in list order wins. An empty-version item placed before a
                // version-specific one hides it. For example, on SDK_INT 33, items with versions
                // "" then "33" return the first.
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    return item.isFixed();
                }
            }
        }

        return true;
    }

    /**
     * 获取精确匹配的 View 类名。
     * @return 根据版本config，有则返回，无则返回空字符串
     */
    public String getExactlyViewName() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getExactlyViewName()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    return item.getExactlyViewName();
                }
            }
        }
        return "";
    }

    /**
     * 获取画中画模式
     * @return 根据版本config返回，无匹配时默认 1
     */
    public int getPipMode() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getPipMode()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    return item.getPipMode();
                }
            }
        }
        return 1;
    }

    public Long getDelayResumeMillis() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getDelayResume()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    return item.getTimeMillis();
                }
            }
        }
        // Defaults to 300 ms when there is no config or no item matches.
        return 300L;
    }

    public int getWebScale() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getWebScale()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    return item.getScale();
                }
            }
        }
        return 0;
    }

    /**
     * Unlike the single-value getters, this collects every matching item in config order. It
     * returns an empty list, never null, when there is no config.
     */
    public ArrayList<GmSpacePipConfigItem> getInvokeMethodsOnResume() {
        if (config != null) {
            ArrayList<GmSpacePipConfigItem> list = new ArrayList<>();
            for (GmSpacePipConfigItem item : config.getInvokeMethodsOnResume()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    list.add(item);
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    public ArrayList<GmSpacePipConfigItem> getInvokeMethodsOnPause() {
        ArrayList<GmSpacePipConfigItem> list = new ArrayList<>();
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getInvokeMethodsOnPause()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public ArrayList<GmSpacePipConfigItem> getHookSurfaceViewItem() {
        ArrayList<GmSpacePipConfigItem> list = new ArrayList<>();
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getSurfaceViewHook()) {
                if (String.valueOf(android.os.Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()
                ) {
                    list.add(item);
                }
            }
        }
        return list;

    }
}
