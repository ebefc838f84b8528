package com.cydator.sdk.gadget;

import android.content.Context;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.common.base.util.CommonUtils;
import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GadgetManager {
    public interface InitCallback {
        void onFinish(boolean isInjected, String scriptPathContent);
    }

    private GadgetManager() {
    }

    private static final class _instHolder {
        static final GadgetManager _inst = new GadgetManager();
    }

    /**
     * Loads the native library before handing out the instance, because getRuntimeAbi is native.
     */
    public static GadgetManager inst() {
        Jni.loadLib();
        return _instHolder._inst;
    }



    private static String loadSoPath = "";
    /**
     * loadSoPath is stored even when the file is missing, which is why apply() checks existence
     * again. When the file is absent, the Java hooker is not applied.
     */
    public static void init(Context activity) {

        loadSoPath = getLoadSoPath(activity).getAbsolutePath();
        if (!new File(loadSoPath).exists()) {
            GameHelperInnerLog.e("why " + loadSoPath + " is not exists");
            return;
        }

        JavaHookerFactory.getJavaHooker().apply(activity);
    }

    private static final String ABI_ARM64 = "arm64-v8a";
    private static final String ABI_ARM32 = "armeabi-v7a";
    private static final String ABI_X86 = "x86";
    private static final String ABI_X86_64 = "x86_64";

    /**
     * Depends on init() having set loadSoPath. Without it, this only logs and returns.
     */
    public static void apply() {
        if (loadSoPath == null || loadSoPath.isEmpty()) {
            GameHelperInnerLog.e("apply but loadSoPath is empty");
            return;
        }

        if (!new File(loadSoPath).exists()) {
            GameHelperInnerLog.e("loadSoPath not exists: " + loadSoPath);
            return;
        }
        GameHelperInnerLog.i("111 gadget manager apply called with so path: " + loadSoPath);

        System.load(loadSoPath);
    }

    private static File getLoadSoPath(Context context) {
        String nativeLibraryDir = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        // For example, with resolved ABI arm64-v8a the file is libzpg_arm64-v8a.so inside the
        // app's nativeLibraryDir.
        return new File(nativeLibraryDir, "libzpg_" + getResolvedAbi() + ".so");
    }

    private static void copyIfNeed(Context context) {
        String resolvedAbi = getResolvedAbi();

        File targetJsPath = new File(new File(context.getFilesDir(), resolvedAbi + "/libgadget.so"), "gadget-script.js");
        copyAssert(context, targetJsPath, "gadget-script.js");
    }

    private static void copyAssert(Context context, File targetFile, String assertName) {
        // Copies only when the target is missing or its MD5 differs from the asset's, so an
        // unchanged file is not rewritten.
        boolean shouldCopy = !targetFile.exists();
        if (targetFile.exists()) {
            String assertMd5 = calculateAssertMd5(context, assertName);
            String targetFileMD5 = calculateFileMD5(targetFile);
            shouldCopy = !(assertMd5.equals(targetFileMD5));
        }
        if (shouldCopy) {
            // If the directories cannot be created, opening the output stream throws. The
            // IOException is then logged and nothing is copied.
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            try {
                InputStream inputStream = context.getAssets().open(assertName);
                copyInputStreamToFile(inputStream, targetFile);
            } catch (IOException e) {
                GameHelperInnerLog.e(e);
            }
        }

    }

    /**
     * Each call goes through inst(), so the native library is loaded before the ABI is read.
     */
    private static String getResolvedAbi() {
        String registeredAbi = inst().getRuntimeAbi();

        String resolvedAbi = inst().getRuntimeAbi();
        // On x86 devices running ARM code, map the ARM ABI to the matching x86 one
        if (CommonUtils.isX86()) {
            if (registeredAbi.equals(ABI_ARM32)) {
                resolvedAbi = ABI_X86;
            }

            if (registeredAbi.equals(ABI_ARM64)) {
                resolvedAbi = ABI_X86_64;
            }
        }
        return resolvedAbi;
    }

    public static void copyInputStreamToFile(InputStream inputStream, File targetFile) throws IOException {
        try (OutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }


        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                GameHelperInnerLog.e(e);
            }
        }

    }

    /**
     * Returns "" when the asset cannot be opened. A read error inside calculateMD5 returns null
     * instead.
     */
    public static String calculateAssertMd5(Context context, String fileName) {
        try {
            return calculateMD5(context.getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    public static String calculateFileMD5(File targetFile) {
        try {
            return calculateMD5(new FileInputStream(targetFile));
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    /**
     * Consumes and closes the stream. Returns 32 lowercase hex characters, two per digest byte;
     * for example, byte -1 becomes "ff". Returns null on a read error or when MD5 is unavailable.
     */
    public static String calculateMD5 (InputStream fis) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            try (InputStream is = fis) {
                byte[] buffer = new byte[1024];
                int numRead;

                while ((numRead = is.read(buffer)) != -1) {
                    md.update(buffer, 0, numRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            byte[] md5Bytes = md.digest();
            StringBuilder sb = new StringBuilder();

            for (byte b : md5Bytes) {
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public native String getRuntimeAbi();
}
