package com.cydator.sdk.feature.model;

/**
 * 小窗配置的一项。targetVersion 为系统 SDK_INT（十进制字符串），空串表示任意版本；其余字段按所在列表取用。
 */
public class GmSpacePipConfigItem {
    private String targetVersion;
    /** fixedSize：是否固定 SurfaceView 缓冲区尺寸 */
    private boolean isFixed;
    /** exactlyViewName：游戏 View 的完整类名 */
    private String exactlyViewName;
    /** pipMode：1 为支持小窗 */
    private int pipMode;
    /** delayResume：恢复前的延时（毫秒） */
    private long timeMillis;
    /** webScale：WebView.setInitialScale 的百分比 */
    private int scale;
    /** surfaceViewHook：是否 hook，hook 的类名（空则为 SurfaceView 自身的类）与 ';' 分隔的方法名 */
    private boolean isHookSurfaceView;
    private String hookClassName;
    private String hookMethods;
    /** invokeMethodsOnResume / OnPause：方法名、';' 分隔的参数类型与参数、调用对象的类名（空则为游戏 View） */
    private String invokeMethodName;
    private String invokeMethodPramsType;
    private String invokeMethodArgs;
    private String invokeMethodTarget;

    public String getTargetVersion() {
        return targetVersion == null ? "" : targetVersion;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public String getExactlyViewName() {
        return exactlyViewName;
    }

    public int getPipMode() {
        return pipMode;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getScale() {
        return scale;
    }

    public boolean isHookSurfaceView() {
        return isHookSurfaceView;
    }

    public String getHookClassName() {
        return hookClassName;
    }

    public String getHookMethods() {
        return hookMethods;
    }

    public String getInvokeMethodName() {
        return invokeMethodName;
    }

    public String getInvokeMethodPramsType() {
        return invokeMethodPramsType;
    }

    public String getInvokeMethodArgs() {
        return invokeMethodArgs;
    }

    public String getInvokeMethodTarget() {
        return invokeMethodTarget;
    }
}
