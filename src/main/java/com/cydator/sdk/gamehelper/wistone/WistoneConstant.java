package com.cydator.sdk.gamehelper.wistone;

/**
 * Names of the Wistone engine's classes, kept in one place.
 */
public class WistoneConstant {
    /**
     * Package prefix of the Wistone engine's view classes (and the threads they start).
     */
    public static final String PKG_FRAMEWORK_VIEW = "com.wistone.framework.view";
}
