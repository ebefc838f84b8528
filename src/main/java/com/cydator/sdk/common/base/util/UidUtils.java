/*
 * Produces and keeps a 36-character identifier in two stores, each encrypted with AESUtil. One
 * copy sits in app-private SharedPreferences with prefix "0". The other sits in a file under the
 * public Documents directory with prefix "1". getUid reads the file first and falls back to
 * preferences, creating a preference uid when neither store gives one. initUid stores a callback,
 * asks once per process for storage access from an Activity, and polls checkOnce every 3 seconds
 * on a Timer until a uid is found or about 30 seconds pass. The static callback, timer and
 * permission flag are shared by every call, and doCallback fires the callback, clears it and stops
 * the timer.
 */
package com.cydator.sdk.common.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class UidUtils {
    private static final String SP_NAME = "sg_config";
    private static final String SP_KEY = "uid";
    /**
     * Every valid uid has this length, and a decrypted value of any other length is treated as
     * tampered.
     */
    private static final int UID_LEN = 36;
    /**
     * The first character of a uid records which store created it.
     */
    public static final String PREFIX_SP = "0";
    public static final String PREFIX_SDCARD = "1";
    /**
     * Resolved relative to the public Documents directory.
     */
    private static final String SD_PATH = ".config/.sg/.uid";
    private static final String CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Non-null only while polling, so doRepeatCheck never starts a second timer.
     */
    private static Timer repeatCheckTimer;
    /**
     * Cleared by doCallback, so a registered callback fires at most once.
     */
    private static Callback callback;

    /**
     * Keeps the prompt or settings page to one showing per process, however often initUid runs.
     */
    private static boolean hasRequestPermission = false;

    /**
     * 获取uid
     */
    public static String getUid(Context context) {
        // getUidFromSdcard may itself create and write a file uid when write access is granted, so
        // the preference fallback runs only when the file could be neither read nor written.
        String uid = getUidFromSdcard(context);
        if (StringUtils.isEmpty(uid)) {
            uid = getUidFromSp(context, true);
        }
        return uid;
    }

    public static boolean hasDeclarePermission(Context context, String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest, so this checks
            // declaration, not grant.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // 没有声明任何权限时 requestedPermissions 为 null
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String perm : packageInfo.requestedPermissions) {
                if (perm != null && perm.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GameHelperInnerLog.e(e);
        }
        return false;
    }

    public static synchronized void initUid(Context context, Callback callback) {
        // Replaces any callback still pending from an earlier call.
        UidUtils.callback = callback;
        // 如果已经生成了uid，直接返回
        if (checkOnce(context)) {
            return;
        }
        // 开始请求权限
        if (!hasRequestPermission && context instanceof Activity) {
            // 默认只申请sd卡读写权限
            String[] permission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // 安卓版本 >= 30 且声明了 MANAGE_EXTERNAL_STORAGE 权限时，改为申请该权限：
            // 它不能运行时申请，只能打开系统设置页由用户授予
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && hasDeclarePermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // The result is not awaited here; the polling timer notices the grant through
                // getUidFromSdcard.
                context.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())));
                hasRequestPermission = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 再判断下安卓版本 >= 23的才申请权限
                ((Activity) context).requestPermissions(permission, 1000);
                hasRequestPermission = true;
            }
        }
        // 做重复触发检查
        doRepeatCheck(context);
    }

    /**
     * uid 链路分为两种：1.存入本地；2：存入SDcard中；
     * 优先从SDcard中获取uid，其次从SP中获取uid，如果都没有就调用uid创建方法创建uid；
     * 只有在SDK中声明了读写权限的情况下，才会在SDcard上生成uid
     *
     * @return 是否已经不需要再继续检查uid
     */
    private static boolean checkOnce(Context context) {
        // 先看sp uid存不存在
        String uid = getUidFromSp(context, false);
        // A preference uid ends the check at once, without any storage IO.
        if (StringUtils.isNotEmpty(uid)) {
            doCallback();
            return true;
        }
        // 再看sdcard uid存不存在
        boolean hasDeclareWrite = hasDeclarePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On Android 11 and later, declaring MANAGE_EXTERNAL_STORAGE also counts as able to write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasDeclareManager = hasDeclarePermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            hasDeclareWrite = hasDeclareWrite || hasDeclareManager;
        }
        GameHelperInnerLog.i("checkOnce called, hasDeclareWrite: " + hasDeclareWrite);
        // 没有声明写权限，就不需要去读SD卡文件、做IO操作了
        if (!hasDeclareWrite) {
            doCallback();
            return true;
        }
        // Stays empty while no storage permission is granted, so polling continues; once write
        // access arrives the call creates the file and the check ends.
        uid = getUidFromSdcard(context);
        // 拿到了就直接返回了，下次就不需要做这些动作了
        if (StringUtils.isNotEmpty(uid)) {
            doCallback();
            return true;
        }
        // False tells initUid to start or keep polling.
        return false;
    }

    private static void doRepeatCheck(Context context) {
        // 已经开启过了
        if (repeatCheckTimer != null) {
            return;
        }
        // The start time is captured once, so the limit is measured from the first initUid that
        // starts the timer.
        long beginTime = System.currentTimeMillis();
        repeatCheckTimer = new Timer();
        // The task keeps only the application context, not the Activity passed to initUid.
        Context finalContext = context.getApplicationContext();
        // The task first runs immediately and then every 3000 ms, so checks fall at about 0, 3, …,
        // 30 s and the run near 33 s gives up and fires the callback.
        repeatCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - beginTime > 30_000) {
                    doCallback();
                    return;
                }
                checkOnce(finalContext);
            }
        }, 0, 3_000);
    }

    /**
     * Synchronized on the class together with initUid, since the timer thread also calls this.
     */
    private static synchronized void doCallback() {
        if (callback != null) {
            // The callback is bound before the field is cleared, so the posted call still has a
            // target.
            Callback rememberCallback = callback;
            CommonUtils.post(rememberCallback::onCallback);
        }
        // Later calls, such as a late timer run, then only cancel and clear the timer.
        callback = null;
        if (repeatCheckTimer != null) {
            repeatCheckTimer.cancel();
        }
        repeatCheckTimer = null;
    }

    /**
     * 从SP中获取/生成uid
     */
    private static String getUidFromSp(Context context, boolean createIfNotExists) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The empty default stands for a missing key.
        String rst = sp.getString(SP_KEY, "");
        if (StringUtils.isNotEmpty(rst)) {
            rst = AESUtil.decrypt(rst);
            // The decrypted value is checked only by its length.
            if (uidHasHackedByCheckDecryptedUid(rst)) {
                // The placeholder is returned without being stored, and since it is non-empty it
                // is never replaced here.
                return createEmptyUid();
            }
        }

        // Only a missing or empty value is replaced, and it is encrypted before storing.
        if (createIfNotExists && StringUtils.isEmpty(rst)) {
            rst = createUid(PREFIX_SP);
            sp.edit().putString(SP_KEY, AESUtil.encrypt(rst)).apply();
        }
        return rst;
    }

    private static boolean uidHasHackedByCheckDecryptedUid(String uid) {
        return uid == null || uid.length() != UID_LEN;
    }

    /**
     * 从SD卡目录中获取/生成uid
     */
    private static String getUidFromSdcard(Context context) {
        boolean hasReadPermission = false;
        boolean hasWritePermission = false;
        boolean canRead = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean canWrite = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // A write grant also counts as read access here.
        hasReadPermission = canRead || canWrite;
        hasWritePermission = canWrite;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 该权限由用户在设置页授予，checkCallingOrSelfPermission 查不到；只有声明了它才可能被授予
            boolean canManage = hasDeclarePermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    && Environment.isExternalStorageManager();
            hasReadPermission = hasReadPermission || canManage;
            hasWritePermission = hasWritePermission || canManage;
        }

        // 没有读权限，就不去读文件了，尝试生成uid的话，直接返回就行
        if (!hasReadPermission) {
            // An empty result means no uid in this store, and getUid then falls back to
            // preferences.
            return "";
        }

        String result = "";
        try {
            // uid 文件放在公共的 Documents 目录下
            File sdcardFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File targetFile = new File(sdcardFile, SD_PATH);
            // An empty file holds no uid: it is skipped here and written again below.
            if (targetFile.exists() && targetFile.canRead() && targetFile.length() > 0) {
                // A single read of at most 1024 bytes; the encrypted uid is expected to fit.
                byte[] buff = new byte[1024];
                FileInputStream fileInputStream = new FileInputStream(targetFile);
                int readLen = fileInputStream.read(buff, 0, 1024);
                fileInputStream.close();
                result = new String(buff, 0,  readLen, StandardCharsets.UTF_8);
                result = AESUtil.decrypt(result);
                if (uidHasHackedByCheckDecryptedUid(result)) {
                    // The placeholder is non-empty, so the file is not rewritten below.
                    result = createEmptyUid();
                }
            }

            // Writes only when nothing usable was read, such as a missing, empty or unreadable
            // file.
            if (result.isEmpty() && hasWritePermission) {
                File dir = targetFile.getParentFile();
                if (dir == null) {
                    return "";
                }
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        GameHelperInnerLog.w("why mkdir error? targetFile: " + targetFile.getAbsolutePath() + ", dir: " + dir.getAbsolutePath());
                        return "";
                    }
                }
                // Opening the stream truncates any existing file before the new uid is written.
                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                result = createUid(PREFIX_SDCARD);
                GameHelperInnerLog.i("begin write to sd: " + targetFile.getAbsolutePath());
                fileOutputStream.write(Objects.requireNonNull(AESUtil.encrypt(result)).getBytes(StandardCharsets.UTF_8));
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Any IO failure is logged, and whatever result holds at that point is returned.
            GameHelperInnerLog.e(e);
        }
        return result;
    }

    /**
     * 创建一个uid
     */
    private static String createUid(String prefix) {
        // For example, prefix "0" plus 35 random characters gives 36, matching UID_LEN.
        return prefix + random(UID_LEN - 1);
    }

    /**
     * 有可能被篡改了，直接返回一个 全为0的uid
     */
    private static String createEmptyUid() {
        // A fixed value of UID_LEN characters, so it passes the emptiness checks made by callers.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < UID_LEN; ++i) {
            sb.append("0");
        }
        return sb.toString();
    }

    private static String random(int len) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each character is drawn uniformly from the 36 in CHARACTERS.
            int index = random.nextInt(CHARACTERS.length());
            char randomChar = CHARACTERS.charAt(index);
            sb.append(randomChar);
        }
        return sb.toString();
    }

    /**
     * Invoked through CommonUtils.post once the uid check finishes or times out.
     */
    public interface Callback {
        void onCallback();
    }
}
