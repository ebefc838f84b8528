package com.cydator.sdk.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydator.sdk.common.base.util.StringUtils;

/**
 * Caches this app's package name and label in static fields. init fills both, and each getter
 * queries PackageManager only while its cache is still empty.
 */
public class AppInfoProvider {

    /**
     * Empty means not yet loaded, so a failed lookup leaves it empty and the next call retries.
     */
    private static String cachedPkgName = "";
    private static String cachedLabel = "";

    public static void init(Context context) {
        getPkgName(context);
        getLabel(context);
    }

    public static String getPkgName(Context context) {
        if (StringUtils.isEmpty(cachedPkgName)) {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                // If the package is not found, the exception is swallowed and the getter returns
                // the empty string.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                cachedPkgName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return cachedPkgName;
    }

    public static String getLabel(Context context) {
        if (StringUtils.isEmpty(cachedLabel)) {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                // getApplicationLabel returns a CharSequence, and toString keeps only its plain
                // text.
                cachedLabel = pm.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return cachedLabel;
    }
}
