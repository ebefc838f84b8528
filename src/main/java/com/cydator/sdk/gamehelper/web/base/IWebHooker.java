package com.cydator.sdk.gamehelper.web.base;

/**
 * Hands the speed-up state to every hooked WebView of one kind.
 */
public interface IWebHooker {
    /**
     * Passed on to every WebView of this kind that is hooked.
     */
    void setSpeed(float speed);

    /**
     * Switches the speed-up on or off for all of them.
     */
    void setEnable(boolean enable);

    /**
     * How many WebViews are hooked.
     */
    int getCount();
}
