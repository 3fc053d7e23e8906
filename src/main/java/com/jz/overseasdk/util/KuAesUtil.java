package com.jz.overseasdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KuAesUtil {

    /**
     * mode 1: encrypt text to Base64 (random 12-byte IV, then AES-GCM ciphertext);
     * mode 2: decrypt such Base64 text. The AES key is the MD5 of keyText.
     * null gives null and "" gives ""; a failure is logged and gives null.
     */
    public static String crypt(String text, String keyText, int mode) {
        if (text == null) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == 1) {
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
                byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
                byte[] out = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } else if (mode == 2) {
                byte[] data = Base64.decode(text, Base64.NO_WRAP);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, data, 0, 12));
                byte[] decrypted = cipher.doFinal(data, 12, data.length - 12);
                return new String(decrypted, "UTF-8");
            }
        } catch (Exception ex) {
            KuLog.e("KuAesUtil.crypt, mode=" + mode + ", " + ex.getMessage(), ex);
        }
        return null;
    }
}
