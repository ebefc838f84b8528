package com.cydator.sdk.feature.model;

import java.util.ArrayList;

/**
 * 小窗配置（ViewConfig.smallWindowSetting 的 JSON，由 Gson 解析）。每个列表按 targetVersion 区分系统版本；
 * 缺省或为 null 的列表按空列表返回。
 */
public class GmSpacePipConfig {
    private ArrayList<GmSpacePipConfigItem> fixedSize;
    private ArrayList<GmSpacePipConfigItem> exactlyViewName;
    private ArrayList<GmSpacePipConfigItem> pipMode;
    private ArrayList<GmSpacePipConfigItem> delayResume;
    private ArrayList<GmSpacePipConfigItem> webScale;
    private ArrayList<GmSpacePipConfigItem> invokeMethodsOnResume;
    private ArrayList<GmSpacePipConfigItem> invokeMethodsOnPause;
    private ArrayList<GmSpacePipConfigItem> surfaceViewHook;

    private static ArrayList<GmSpacePipConfigItem> orEmpty(ArrayList<GmSpacePipConfigItem> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public ArrayList<GmSpacePipConfigItem> getFixedSize() {
        return orEmpty(fixedSize);
    }

    public ArrayList<GmSpacePipConfigItem> getExactlyViewName() {
        return orEmpty(exactlyViewName);
    }

    public ArrayList<GmSpacePipConfigItem> getPipMode() {
        return orEmpty(pipMode);
    }

    public ArrayList<GmSpacePipConfigItem> getDelayResume() {
        return orEmpty(delayResume);
    }

    public ArrayList<GmSpacePipConfigItem> getWebScale() {
        return orEmpty(webScale);
    }

    public ArrayList<GmSpacePipConfigItem> getInvokeMethodsOnResume() {
        return orEmpty(invokeMethodsOnResume);
    }

    public ArrayList<GmSpacePipConfigItem> getInvokeMethodsOnPause() {
        return orEmpty(invokeMethodsOnPause);
    }

    public ArrayList<GmSpacePipConfigItem> getSurfaceViewHook() {
        return orEmpty(surfaceViewHook);
    }
}
