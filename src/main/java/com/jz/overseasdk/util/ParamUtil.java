/*
 * Turns parameter maps into text: a key-sorted string for signing, and URL-encoded form or query
 * strings. A null value becomes an empty string in every case.
 */
package com.jz.overseasdk.util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class ParamUtil {

    public static String buildSignString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so {b=2, a=null} gives a=&b=2. Keys are not
        // URL-encoded here, and a null key throws.
        TreeMap<String, Object> sorted = new TreeMap<String, Object>(params);
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    public static String encodeParams(Map<String, Object> params, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            // Order follows the map's own iteration. URLEncoder turns a space into + and & into
            // %26, so new player&1 becomes new+player%261. An unknown charset is logged and leaves
            // an empty string.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
                        .append(URLEncoder.encode(valueOf(entry.getValue()), charset));
            }
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return sb.toString();
    }

    public static StringBuilder buildQueryString(Map<String, Object> params, String charset) {
        StringBuilder sb = new StringBuilder("?");
        sb.append(encodeParams(params, charset));
        return sb;
    }

    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
