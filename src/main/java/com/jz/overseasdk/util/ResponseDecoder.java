/*
 * URL-decodes a response body as UTF-8, turning + into a space; a null or malformed body is logged
 * and gives an empty string.
 */
package com.jz.overseasdk.util;

import java.net.URLDecoder;

public class ResponseDecoder {

    public static String decode(String body) {
        String result = "";
        try {
            result = URLDecoder.decode(body, "UTF-8");
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return result;
    }
}
