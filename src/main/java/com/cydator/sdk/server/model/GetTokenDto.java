package com.cydator.sdk.server.model;

import android.app.Application;

import com.cydator.sdk.common.base.util.UidUtils;
import com.cydator.sdk.server.AppInfoProvider;
import com.cydator.sdk.speedgearlib.lib.BuildConfig;

/**
 * Body of the token request.
 */
public class GetTokenDto {
    /**
     * The field names are the JSON keys of the request, as the test reads them: uid, pkgName,
     * appName, sdkVersion.
     */
    private String uid;
    private String pkgName;
    private String appName;
    private String sdkVersion;

    public static GetTokenDto create(Application application) {
        GetTokenDto dto = new GetTokenDto();
        dto.uid = UidUtils.getUid(application);
        dto.pkgName = AppInfoProvider.getPkgName(application);
        dto.appName = AppInfoProvider.getLabel(application);
        // The SDK's own version, not the host app's.
        dto.sdkVersion = BuildConfig.VERSION_NAME;
        return dto;
    }
}
