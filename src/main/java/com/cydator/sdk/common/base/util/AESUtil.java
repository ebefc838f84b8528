package com.cydator.sdk.common.base.util;

import android.util.Base64;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's own encoding of tokens, uids, request bodies and the hook config: AES/CBC with a fixed
 * key, as Base64 text. Returns null instead of throwing.
 */
public class AESUtil {
    /**
     * Encryption and decryption must share this transformation, key and IV; changing any of them
     * leaves text stored earlier unreadable.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "cydsdk2024aeskey".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "cydsdk2024aes_iv".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            // Bad Base64, a wrong key or bad padding all land in the catch below and give null.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            GameHelperInnerLog.e(e);
            return null;
        }
    }

    /**
     * A fresh Cipher for each call, because Cipher instances are not thread-safe.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
