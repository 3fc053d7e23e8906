/*
 * Reads device and app facts: model, connected network type, OS release, and this package's
 * version name and code. The methods that need a Context log a failed lookup and return an empty
 * string or 0.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemInfoUtil {

    public static String getMobileDevice() {
        return Build.MODEL;
    }

    public static String getAccessNetwork(Context context) {
        String network = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Type names come from NetworkInfo, such as WIFI or MOBILE; when no network is
                // connected, the result stays an empty string.
                network = info.getTypeName();
            }
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return network;
    }

    public static String getSystemOs() {
        // Release 11 gives the text Android 11.
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return versionName;
    }

    public static int getBuildVersionNum(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return versionCode;
    }
}
