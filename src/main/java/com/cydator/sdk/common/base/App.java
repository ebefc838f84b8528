/*
 * Holds one process-wide ViewConfig in a static field, null until some caller assigns it.
 */
package com.cydator.sdk.common.base;

import com.cydator.sdk.common.base.model.ViewConfig;

public class App {
    public static ViewConfig viewConfig;
}
