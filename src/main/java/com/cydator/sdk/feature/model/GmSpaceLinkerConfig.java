package com.cydator.sdk.feature.model;

import java.util.ArrayList;

/**
 * The auto-clicker rule being edited or played for one activity class: its points, the spot tags
 * shown for them, the last point number, whether it is stored, the spot size (px) and whether it
 * is playing.
 */
public class GmSpaceLinkerConfig {
    private final ArrayList<String> tagList = new ArrayList<>();
    private final ArrayList<RecordBean> recordBeanList = new ArrayList<>();
    private int ruleNumber = 0;
    private boolean saved = false;
    private int size = 0;
    private volatile boolean playStatus = false;

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public ArrayList<RecordBean> getRecordBeanList() {
        return recordBeanList;
    }

    public int getRuleNumber() {
        return ruleNumber;
    }

    public void setRuleNumber(int ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    public void increaseRuleNumber() {
        ruleNumber++;
    }

    public boolean getSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(boolean playStatus) {
        this.playStatus = playStatus;
    }
}
