package com.cydator.sdk.gamehelper.web;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the pages WebViews navigate to; only those get the script. Read from the WebView's
 * network threads, so the set is concurrent.
 */
public class UrlFilter {
    private final Set<String> htmlUrls = ConcurrentHashMap.newKeySet();

    private UrlFilter() {
    }

    /**
     * The holder class gives a lazily built, thread-safe singleton without locking.
     */
    public static UrlFilter inst() {
        return _instHolder._inst;
    }

    private static final class _instHolder {
        static final UrlFilter _inst = new UrlFilter();
    }

    /**
     * Null is ignored. Only the part before '#' is kept, so it matches the lookup in
     * shouldInjectUrl.
     */
    public void addHtmlUrl(String url) {
        if (url != null) {
            htmlUrls.add(stripFragment(url));
        }
    }

    /**
     * Exact match after the fragment is cut, so "a.html?x=1" and "a.html" are different pages.
     */
    public boolean shouldInjectUrl(String url) {
        return url != null && htmlUrls.contains(stripFragment(url));
    }

    /**
     * The fragment never reaches the network, so "a.html#x" and "a.html" are one page.
     */
    private static String stripFragment(String url) {
        int index = url.indexOf('#');
        return index == -1 ? url : url.substring(0, index);
    }
}
