/*
 * Keeps one device identifier in two places, the SDK's client UUID store and a file on external
 * storage, and copies it between them; it also reads the Android ID and guesses whether the app
 * runs on an emulator. ensureDeviceId should run before getDeviceId, because getDeviceId only
 * reads the client UUID store. Storage permissions gate the file side: without read permission the
 * file copy counts as absent, and without write permission saving it does nothing.
 */
package com.jz.overseasdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import sdk.common.permission.PermissionHelper;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtils {
    private static String generateDeviceId(Activity activity) {
        // A new id is a random UUID passed through DeviceIdUtil.digest with "mk" in front; the
        // activity argument is not used.
        return "mk" + DeviceIdUtil.digest(UUID.randomUUID().toString());
    }

    private static String readStoredDeviceId(Activity activity) {
        return SdkHelperUtils.getClientUuid(activity);
    }

    private static boolean hasWriteStoragePermission(Activity activity) {
        return PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasReadStoragePermission(Activity activity) {
        return PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String readDeviceIdFromFile(Activity activity) {
        // Missing read permission yields this empty string, which ensureDeviceId treats the same
        // as an absent file.
        String filePath = "";
        if (hasReadStoragePermission(activity)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            filePath += "KuOverseaGameSdk" + File.separator + "facno" + File.separator;
            return SdkHelperUtils.readFileToString(filePath + "kufssdk.cfg");
        } else {
            return filePath;
        }
    }

    public static String getDeviceId(Activity activity) {
        String deviceId = "";
        try {
            deviceId = readStoredDeviceId(activity);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        } finally {
            // Returning from finally hands back whatever deviceId held, so an exception is logged
            // and the caller gets "" instead of the exception.
            return deviceId;
        }
    }

    public static void ensureDeviceId(Activity activity) {
        String clientUuid = SdkHelperUtils.getClientUuid(activity);
        String fileDeviceId = readDeviceIdFromFile(activity);

        boolean hasClientUuid = !TextUtils.isEmpty(clientUuid);
        boolean hasFileDeviceId = !TextUtils.isEmpty(fileDeviceId);

        // Four cases: if both copies exist, nothing is written and the client UUID stays as it is;
        // if only the client UUID exists, it is written to the file; if only the file exists, its
        // value goes to the client store; if neither exists, one new id is generated and written
        // to both.
        if (hasClientUuid || hasFileDeviceId) {
            if (hasClientUuid) {
                if (!hasFileDeviceId) {
                    saveDeviceId(activity, clientUuid);
                }
            } else {
                SdkHelperUtils.saveClientUuid(activity, fileDeviceId);
            }
        } else {
            String id = generateDeviceId(activity);
            SdkHelperUtils.saveClientUuid(activity, id);
            saveDeviceId(activity, id);
        }
    }

    public static void saveDeviceId(Activity activity, String id) {
        // Without write permission the id is not written and no error is raised.
        if (hasWriteStoragePermission(activity)) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            filePath += "KuOverseaGameSdk" + File.separator + "facno" + File.separator;
            SdkHelperUtils.writeStringToFile(id, filePath, "kufssdk.cfg");
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        } finally {
            // The same finally pattern as getDeviceId: a failed lookup returns "".
            return androidId;
        }
    }

    /**
     * 用于检测设备中的光线传感器
     * 很多模拟器没有实现传感器
     */
    public static Boolean isLightSensorMissing(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return lightSensor == null;
    }

    /**
     * 判断是否为模拟器
     *
     * 两个检测函数
     */
    public static Boolean isSimulatedDevice(Context context) {
        // An exception from the sensor lookup or the Build checks is logged and counts as a real
        // device.
        try {
            if (DeviceIdUtils.isLightSensorMissing(context) || isEmulator()) {
                return true;
            }
        }catch (Exception e){
            KuLog.e(e.getMessage(), e);
        }
        return false;
    }

    public static boolean isEmulator() {
        // Tests the Build fields for common emulator markers; a match on any one of them is
        // enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("vbox")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
