package com.cydator.sdk.gamehelper;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Helper {

    /**
     * Reads an asset shipped with the SDK as UTF-8 text; an asset that cannot be read gives "".
     */
    public static String readSdkAssetsAsString(String name) {
        try (InputStream in = GmLifecycleUtils.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GameHelperInnerLog.e(e);
            return "";
        }
    }
}
