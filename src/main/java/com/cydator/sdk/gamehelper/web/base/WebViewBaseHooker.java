package com.cydator.sdk.gamehelper.web.base;

import com.cydator.sdk.gamehelper.web.IWebView;
import com.cydator.sdk.gamehelper.web.WebViewWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WebViewBaseHooker<T extends IWebView> implements IWebHooker {
    /**
     * Copy-on-write, so the loops below can iterate while entries are added or removed on another
     * thread.
     */
    protected final List<WebViewWrapper<T>> items = new CopyOnWriteArrayList<>();

    public WebViewBaseHooker() {
    }

    public abstract void init();

    @Override
    public void setSpeed(float speed) {
        for (WebViewWrapper<T> item : items) {
            item.setSpeed(speed);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        for (WebViewWrapper<T> item : items) {
            item.setEnable(enable);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
