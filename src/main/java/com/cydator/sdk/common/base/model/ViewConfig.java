/*
 * Mutable holder of display settings: icon files, speed-section text and link, several int
 * settings and a list of ratio strings. Callers fill it through setters and read it through
 * getters, and App keeps one instance in a static field. The speed setters return this so they can
 * be chained, while the other setters return void.
 */
package com.cydator.sdk.common.base.model;

import java.io.File;
import java.util.ArrayList;

public class ViewConfig {
    private File speedMarkIcon;
    private File speedTitleIcon;
    private String speedDescription;
    private String speedLinkText;
    private String speedLink;

    /**
     * speedup, smallWindow and clicks are plain ints that are stored and returned unchanged; this
     * class puts no range on them.
     */
    private int speedup;

    private int smallWindow;
    private String smallWindowSetting;

    private int clicks;
    /**
     * Held by reference: the setter stores the caller's own list and the getter returns that same
     * list, so a change made through either one is seen by every holder of this config.
     */
    private ArrayList<String> clicksRatio;
    private File toolsTitleIcon;
    private File clicksTitleIcon;
    private File smallWindowTitleIcon;

    public ArrayList<String> getClicksRatio() {
        return clicksRatio;
    }

    /**
     * Null is accepted here, and getClicksRatio then returns null.
     */
    public void setClicksRatio(ArrayList<String> clicksRatio) {
        this.clicksRatio = clicksRatio;
    }

    public String getSmallWindowSetting() {
        return smallWindowSetting;
    }

    public void setSmallWindowSetting(String smallWindowSetting) {
        this.smallWindowSetting = smallWindowSetting;
    }

    public File getSmallWindowTitleIcon() {
        return smallWindowTitleIcon;
    }

    public void setSmallWindowTitleIcon(File smallWindowTitleIcon) {
        this.smallWindowTitleIcon = smallWindowTitleIcon;
    }

    public int getSmallWindow() {
        return smallWindow;
    }

    public void setSmallWindow(int smallWindow) {
        this.smallWindow = smallWindow;
    }

    public File getToolsTitleIcon() {
        return toolsTitleIcon;
    }

    public void setToolsTitleIcon(File toolsTitleIcon) {
        this.toolsTitleIcon = toolsTitleIcon;
    }

    public File getClicksTitleIcon() {
        return clicksTitleIcon;
    }

    public void setClicksTitleIcon(File clicksTitleIcon) {
        this.clicksTitleIcon = clicksTitleIcon;
    }

    public int getSpeedup() {
        return speedup;
    }

    public void setSpeedup(int speedup) {
        this.speedup = speedup;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }



    public File getSpeedMarkIcon() {
        return speedMarkIcon;
    }

    /**
     * Returns this, so a caller can write
     * setSpeedMarkIcon(a).setSpeedTitleIcon(b).setSpeedDescription(c) in one expression.
     */
    public ViewConfig setSpeedMarkIcon(File speedMarkIcon) {
        this.speedMarkIcon = speedMarkIcon;
        return this;
    }

    public File getSpeedTitleIcon() {
        return speedTitleIcon;
    }

    public ViewConfig setSpeedTitleIcon(File speedTitleIcon) {
        this.speedTitleIcon = speedTitleIcon;
        return this;
    }

    public String getSpeedDescription() {
        return speedDescription;
    }

    public ViewConfig setSpeedDescription(String speedDescription) {
        this.speedDescription = speedDescription;
        return this;
    }

    public String getSpeedLinkText() {
        return speedLinkText;
    }

    public ViewConfig setSpeedLinkText(String speedLinkText) {
        this.speedLinkText = speedLinkText;
        return this;
    }

    public String getSpeedLink() {
        return speedLink;
    }

    public ViewConfig setSpeedLink(String speedLink) {
        this.speedLink = speedLink;
        return this;
    }


    @Override
    public String toString() {
        // Covers only the five speed fields and clicksRatio. The int settings, smallWindowSetting
        // and the tools, clicks and small-window icons are left out, and a null field prints as
        // null.
        return "ViewConfig{" +
                "speedMarkIcon=" + speedMarkIcon +
                ", speedTitleIcon=" + speedTitleIcon +
                ", speedDescription='" + speedDescription + '\'' +
                ", speedLinkText='" + speedLinkText + '\'' +
                ", speedLink='" + speedLink + '\'' +
                ", clicksRatio='" + clicksRatio + '\'' +
                '}';
    }
}
