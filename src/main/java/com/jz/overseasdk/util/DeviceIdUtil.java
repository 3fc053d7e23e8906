/*
 * Hashes text with MD5 into 32 lowercase hex characters.
 */
package com.jz.overseasdk.util;

import java.security.MessageDigest;

public class DeviceIdUtil {

    public static String digest(String text) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            for (byte b : bytes) {
                // b & 0xff gives 0 to 255, printed as two hex digits, so -1 becomes ff and 10
                // becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception ex) {
            // A null text or a hashing failure is logged and gives an empty string.
            KuLog.e(ex.getMessage(), ex);
        }
        return sb.toString();
    }
}
