/*
 * Logs under the single tag KuGame at four levels. String.valueOf turns a null message into the
 * text null, so android.util.Log is never handed null.
 */
package com.jz.overseasdk.util;

import android.util.Log;

public class KuLog {

    private static final String TAG = "KuGame";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
