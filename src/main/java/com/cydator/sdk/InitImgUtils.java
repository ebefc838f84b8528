/*
 * Downloads the five icons named in the token response one after another and stores each file, or
 * null, in the given `ViewConfig`. Each download starts in the callback of the one before, and the
 * caller's runnable runs once, after the fifth.
 */
package com.cydator.sdk;

import android.content.Context;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.model.ViewConfig;
import com.cydator.sdk.common.base.util.FileDownloadUtils;
import com.cydator.sdk.server.model.GetTokenResultDto;

import java.io.File;

public class InitImgUtils {
    private interface InitImgCallback {
        void onFinish(boolean isSuccess, File imgFile);
    }

    private static void initSingleImage(Context context, String url, InitImgCallback callback) {
        // A null or empty URL reports failure at once without a download, so that icon is stored
        // as null.
        if (url == null || url.isEmpty()) {
            callback.onFinish(false, null);
            return;
        }
        FileDownloadUtils.download(context, url, (imgFile, isCache) -> {
            // Success means only that a file came back. Whether it came from the cache is ignored.
            callback.onFinish(imgFile != null, imgFile);
        });
    }

    public static void initIcon(Context context, GetTokenResultDto.Data data, ViewConfig viewConfig, Runnable onFinishCallback) {
        GameHelperInnerLog.i("iniIcon: " + data.toString());
        // The order is mark, speed title, clicks title, tools title, small window title. The
        // success flags are not read, so a failed icon is stored as null and the chain goes on.
        // `onFinishCallback` runs only if every download callback fires.
        initSingleImage(context, data.getSpeedMarkIcon(), (isSuccess, imgFile) -> {
            viewConfig.setSpeedMarkIcon(imgFile);
            initSingleImage(context, data.getSpeedTitleIcon(), (isSuccess1, imgFile1) -> {
                viewConfig.setSpeedTitleIcon(imgFile1);
                initSingleImage(context, data.getClicksTitleIcon(), (isSuccess2, imgFile2) -> {
                    viewConfig.setClicksTitleIcon(imgFile2);
                    initSingleImage(context, data.getToolsTitleIcon(), (isSuccess3, imgFile3) -> {
                        viewConfig.setToolsTitleIcon(imgFile3);
                        initSingleImage(context, data.getSmallWindowTitleIcon(), (isSuccess4, imgFile4) -> {
                            viewConfig.setSmallWindowTitleIcon(imgFile4);
                            onFinishCallback.run();
                        });
                    });
                });
            });
        });
    }
}
