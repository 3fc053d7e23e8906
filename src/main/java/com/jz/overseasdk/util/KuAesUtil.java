/*
 * Encrypts text to Base64 or decrypts it back, both ways with one key derived from a text key.
 */
package com.jz.overseasdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KuAesUtil {

    /**
     * mode 1: encrypt text to Base64; mode 2: decrypt such Base64 text. The AES key is the MD5 of
     * keyText. null gives null and "" gives ""; a failure is logged and gives null.
     */
    public static String crypt(String text, String keyText, int mode) {
        if (text == null) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // MD5 yields 16 bytes, so the key is AES-128. A null keyText throws here and, like a
            // wrong key or bad Base64 on decrypt, ends in the log and a null result.
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Any mode other than 1 or 2 skips both branches and returns null without logging.
            if (mode == 1) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            } else if (mode == 2) {
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
            }
        } catch (Exception ex) {
            KuLog.e("KuAesUtil.crypt, mode=" + mode + ", " + ex.getMessage(), ex);
        }
        return null;
    }
}
