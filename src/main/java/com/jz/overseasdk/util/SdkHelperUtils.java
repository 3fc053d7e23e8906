/*
 * Static helpers for an SDK's login flow and plumbing. Login state for several channels (guest,
 * the SDK's own account, Google, Facebook, Line) is kept in one private SharedPreferences file,
 * "ku_game_sdk_settings". Each save method writes a group of keys, and matching getters read them
 * back with fixed defaults, so a key renamed in a save method must be renamed in its getter too.
 * Other helpers read values from KuConfigManager, flatten server JSON into a single map, format
 * values for logs, and read or write files and assets. The rest query screen, package and process
 * info and map login-type constants to icon resource names.
 */
package com.jz.overseasdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.type.KuLoginType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only class-level state is the character table used by
 * randomString.
 */
public class SdkHelperUtils {

    /**
     * Returns KuLoginType.LOGIN_KU_UNKNOWN until saveLastLoginType has stored a value.
     */
    public static int getLastLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt("last_login_type", KuLoginType.LOGIN_KU_UNKNOWN);
    }

    public static String getLineAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("line_account_id", "");
    }

    /**
     * Falls back to 2 when saveLineLogin has never run, the same default the Google, Facebook and
     * guest bind getters use.
     */
    public static int getLineBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt("line_bind", 2);
    }

    public static String getLineUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("line_user_id", "");
    }

    public static String getLineLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("line_loginToken", "");
    }

    public static String getLineUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("line_user_name", "");
    }

    /**
     * Takes the country of the current resource configuration's locale, which is empty for a
     * language-only locale. If any step throws, the exception is logged and "" is returned.
     */
    public static String getLocaleCountry(Context context) {
        String ret = "";
        try {
            ret = context.getResources().getConfiguration().locale.getCountry();
            KuLog.i("SettingsLanguage=" + ret);
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return ret;
    }

    /**
     * Uses Toast.LENGTH_SHORT; the null and finishing checks live in showTipWithDuration.
     */
    public static void showTip(final Activity context, final String msg) {
        showTipWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Null gives false, but an empty string gives true because the loop never runs. Only ASCII
     * digits and letters pass, so "ab12" is true while "ab-1" stops at '-' and is false, as is any
     * accented letter.
     */
    public static boolean isAlphanumeric(String str) {
        if (str == null)
            return false;
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Holds 72 characters with the ten digits listed twice. A uniform index therefore picks each
     * digit with probability 2/72 and each letter with 1/72.
     */
    private static char[] ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Returns null rather than "" for len below 1; randomString(8) returns 8 characters drawn
     * independently from ALPHANUMERIC.
     */
    public static String randomString(int len) {
        if (len < 1)
            return null;
        char[] code = new char[len];
        for (int i = 0; i < code.length; i++) {
            int index = new Random().nextInt(ALPHANUMERIC.length);
            code[i] = ALPHANUMERIC[index];
        }
        return new String(code);
    }

    public static int getSubGameId() {
        return KuConfigManager.getInstance().getSubGameID();
    }


    /**
     * Uses commit, so the write reaches disk before this returns, unlike the apply-based setters
     * below; getClientUuid reads the same key.
     */
    public static void saveClientUuid(Context context, String clientUuid) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("client_uuid", clientUuid);
        opera.commit();
    }

    /**
     * Returns 2 when no Facebook login has been saved.
     */
    public static int getFacebookIsBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt("facebook_isBind", 2);
    }

    public static String getFacebookLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("facebook_loginToken", "");
    }

    public static String getFacebookUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("facebook_user_id", "");
    }

    public static String getFacebookUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("facebook_user_name", "");
    }

    /**
     * Stays true until setFirstLogin(context, false) is called.
     */
    public static boolean isFirstLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("firstLogin", true);
    }

    /**
     * Stays true until setFirstLoginSucc writes false.
     */
    public static boolean isFirstLoginSucc(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("firstLoginSucc", true);
    }

    public static String getGoogleAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("google_account_id", "");
    }

    public static int getGoogleBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt("google_bind", 2);
    }

    public static String getGoogleLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("google_login_token", "");
    }

    public static String getGoogleUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("google_user_id", "");
    }

    public static String getGoogleUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("google_user_name", "");
    }

    /**
     * Returns 2 when saveGuestLogin has never run.
     */
    public static int getGuestIsBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt("guest_isBind", 2);
    }

    /**
     * Returns the guest password exactly as saveGuestLogin stored it, with no KuAesUtil step.
     */
    public static String getGuestAccountPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("guest_account_password", "");
    }

    public static String getGuestLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("guest_loginToken", "");
    }

    public static String getGuestUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("guest_user_id", "");
    }

    public static String getGuestAccountName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("guest_account_name", "");
    }

    /**
     * Reports true until setInstall stores false.
     */
    public static boolean isInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("install", true);
    }

    public static String getSdkUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("sdk_user_id", "");
    }

    public static String getSdkAccountLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("sdk_account_login_token", "");
    }

    public static String getSdkUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("sdk_user_name", "");
    }

    /**
     * Passes the stored value through KuAesUtil.crypt with key "KuGameSdk" and mode 2, the
     * counterpart of the mode 1 call in saveSdkLogin. Both calls must keep the same key string,
     * and an empty default is still passed through crypt.
     */
    public static String getSdkAccountPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        String val = sp.getString("sdk_account_password", "");
        return KuAesUtil.crypt(val, "KuGameSdk", 2);
    }

    /**
     * Null activity or message returns silently. A finishing activity gets a log line instead of a
     * toast, so the message is not lost from the logs.
     */
    public static void showTipWithDuration(Activity context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        if (!context.isFinishing()) {
            Toast toast = Toast.makeText(context, null, duration);
            toast.setText(msg);
            toast.show();
        } else {
            KuLog.e("showTip:" + msg);
        }
    }

    /**
     * Null or empty names give false, and NameNotFoundException gives false. Any other exception
     * is rethrown as Resources.NotFoundException without the original one attached.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pManager = context.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data, so
            // those count as installed here.
            pManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            throw new Resources.NotFoundException();
        }
    }

    /**
     * Returns {width, height, scale}, where scale is the density truncated to an int: 2.75 becomes
     * 2 and 0.75 becomes 0. Any exception, such as a null activity, leaves {0, 0, 0}.
     */
    public static int[] getScreenSizePixels(Activity activity) {
        int width = 0;
        int height = 0;
        int scale = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            DisplayMetrics disp = activity.getResources().getDisplayMetrics();
            float density = disp.density;
            width = dm.widthPixels;
            height = dm.heightPixels;
            scale = (int) density;
        } catch (Exception ex) {
            KuLog.e(ex.getMessage());
        }
        return new int[]{width, height, scale};
    }

    public static int getGameId() {
        return KuConfigManager.getInstance().getGameID();
    }

    public static String getFacebookAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("facebook_account_id", "");
    }

    /**
     * Returns the warning text only on an exact match with the test base URL and "" otherwise. A
     * null baseUrl throws NullPointerException.
     */
    public static String getTestEnvironmentNotice(String baseUrl) {
        if (baseUrl.equals("http://test.sdk.example")) {
            return "注意！！！当前是测试环境 " + baseUrl + "！！！";
        }
        return "";
    }

    /**
     * Loads the label of this app's own package and returns "" if lookup or label loading throws.
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            KuLog.e(e.getMessage());
        }

        return appName;
    }

    public static String getClientUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("client_uuid", "");
    }

    /**
     * True when the login token held in KuLocalSaveManager's login info is null or empty.
     */
    public static boolean isLoginTokenEmpty() {
        if (TextUtils.isEmpty(KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken())) {
            return true;
        }
        return false;
    }

    /**
     * Writes all five guest keys in one editor and commits synchronously. The password is stored
     * as given, unlike saveSdkLogin.
     */
    public static void saveGuestLogin(Context context, String userId, String accountName, String accountPassword, String loginToken, int isBind) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("guest_user_id", userId);
        opera.putString("guest_account_name", accountName);
        opera.putString("guest_account_password", accountPassword);
        opera.putString("guest_loginToken", loginToken);
        opera.putInt("guest_isBind", isBind);
        opera.commit();
    }

    /**
     * Uses apply, so getters see the new values at once while the disk write happens in the
     * background.
     */
    public static void saveLineLogin(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("line_user_id", userId);
        opera.putString("line_user_name", userName);
        opera.putString("line_account_id", accountId);
        opera.putString("line_loginToken", loginToken);
        opera.putInt("line_bind", isBind);
        opera.apply();
    }

    /**
     * Builds "{width,height}" from getScreenSizePixels, for example "{1080,2340}", or "{0,0}" when
     * reading the metrics fails.
     */
    public static String getScreenSizeString(Activity activity) {
        int screenWidth = getScreenSizePixels(activity)[0];
        int screenHeight = getScreenSizePixels(activity)[1];

        StringBuilder deviceSizePixels = new StringBuilder();
        deviceSizePixels.append("{");
        deviceSizePixels.append(screenWidth).append(",");
        deviceSizePixels.append(screenHeight);
        deviceSizePixels.append("}");

        return deviceSizePixels.toString();
    }

    public static String getApiKey() {
        return KuConfigManager.getInstance().getApiKey();
    }

    /**
     * Stores the Google login group read back by the getGoogle* getters, with apply semantics.
     */
    public static void saveGoogleLogin(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("google_user_id", userId);
        opera.putString("google_user_name", userName);
        opera.putString("google_login_token", loginToken);
        opera.putString("google_account_id", accountId);
        opera.putInt("google_bind", isBind);
        opera.apply();
    }

    /**
     * Read by isFirstLoginSucc, which defaults to true.
     */
    public static void setFirstLoginSucc(Context context, boolean val) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putBoolean("firstLoginSucc", val);
        opera.apply();
    }

    /**
     * Null gives "" rather than "{}", and an empty map gives "{}". Putting a null value into a
     * JSONObject removes that key, so entries whose value is null are absent from the output.
     */
    public static String mapToJson(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                json.put(key, params.get(key));
            }
        } catch (JSONException ex) {
            KuLog.e("getUsPayExtArgsJson," + ex.getMessage(), ex);
        }
        return json.toString();
    }

    /**
     * Read by isInstall, which defaults to true.
     */
    public static void setInstall(Context context, boolean val) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putBoolean("install", val);
        opera.apply();
    }

    /**
     * Looks the string up by resource name through ReflectResourceUtil, using the app's resources
     * and package name.
     */
    public static String getResourceString(Context context, String name) {
        return ReflectResourceUtil.getInstance(context.getResources(), context.getPackageName()).getString(name);
    }

    /**
     * Read by isFirstLogin, which defaults to true.
     */
    public static void setFirstLogin(Context context, boolean val) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putBoolean("firstLogin", val);
        opera.apply();
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null when
     * the list is null or no entry with that pid has a name.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
            if (appProcess.pid == pid) {
                if (appProcess.processName != null) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Read by getLastLoginType.
     */
    public static void saveLastLoginType(Context context, int loginType) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putInt("last_login_type", loginType);
        opera.apply();
    }

    /**
     * Defaults to true until setAutoLogin stores false.
     */
    public static boolean isAutoLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("autoLogin", true);
    }

    /**
     * Only the password is passed through KuAesUtil.crypt (mode 1, key "KuGameSdk") before
     * storage; getSdkAccountPassword applies mode 2 on read.
     */
    public static void saveSdkLogin(Context context, String userId, String userName, String accountPassword, String loginToken) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("sdk_user_id", userId);
        opera.putString("sdk_user_name", userName);
        opera.putString("sdk_account_password", KuAesUtil.crypt(accountPassword, "KuGameSdk", 1));
        opera.putString("sdk_account_login_token", loginToken);
        opera.apply();
    }

    /**
     * Returns the flattened fields from parseJsonToMap, so {"code":0,"data":{"token":"x"}} yields
     * code=0 and token=x. On any exception the map gets requestCode 40001 and the localized
     * "ku_msg_request_api_failed" text, which callers can check instead of catching.
     */
    public static HashMap<String, Object> parseRequestResponse(Context context, String jsonStr) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            // Building jsonObj makes malformed input throw here, which routes it to the failure
            // branch below.
            JSONObject jsonObj = new JSONObject(jsonStr);
            map = parseJsonToMap(map, jsonStr);
        } catch (Exception ex) {
            KuLog.e("jsonStr=" + jsonStr);
            KuLog.e("getRequestResponseMap:" + ex.getMessage(), ex);
            map.put("requestCode", 40001);
            map.put("requestMessage", getResourceString(context, "ku_msg_request_api_failed"));
        }
        return map;
    }

    /**
     * Joins lines without separators, so a file containing "a", a newline and "b" returns "ab". A
     * missing path or a directory gives "", and a read error returns whatever was read before it.
     */
    public static String readFileToString(String file) {
        StringBuilder result = new StringBuilder();
        File fileObj = new File(file);
        if (fileObj.exists() && fileObj.isFile()) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(fileObj);
                br = new BufferedReader(fr);

                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }

                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Stores the Facebook group read by the getFacebook* getters; the bind flag is written under
     * "facebook_isBind".
     */
    public static void saveFacebookLogin(Context context, String userid, String accountID, String username, String loginToken, int isBind) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putString("facebook_user_id", userid);
        opera.putString("facebook_user_name", username);
        opera.putString("facebook_account_id", accountID);
        opera.putString("facebook_loginToken", loginToken);
        opera.putInt("facebook_isBind", isBind);
        opera.apply();
    }

    /**
     * Any channel without a branch, including LOGIN_KU_UNKNOWN, yields "". The names are resource
     * names, not file paths.
     */
    public static String getLoginIconSmallName(int loginChannel) {
        String iconName = "";

        if (loginChannel == KuLoginType.LOGIN_KU_SDK) {
            iconName = "ku_icon_m_small";
        } else if (loginChannel == KuLoginType.LOGIN_KU_GOOGLE) {
            iconName = "ku_icon_google_small";
        } else if (loginChannel == KuLoginType.LOGIN_KU_FACEBOOK) {
            iconName = "ku_icon_fb_small";
        } else if (loginChannel == KuLoginType.LOGIN_KU_GUEST) {
            iconName = "ku_icon_tourist_small";
        } else if (loginChannel == KuLoginType.LOGIN_KU_LINE) {
            iconName = "ku_icon_line_small";
        }
        return iconName;
    }

    public static void setAutoLogin(Context context, boolean val) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putBoolean("autoLogin", val);
        opera.apply();
    }

    /**
     * Uses the configured region URL when it is non-empty; otherwise falls back to the built-in
     * default.
     */
    public static String getGameSdkRegionUrl() {
        String url;

        url = KuConfigManager.getInstance().getGameSDKRegionUrl();

        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return "http://api.sdk.example";
    }

    /**
     * Recursively merges every nested object's keys into the same map, so inner names share one
     * namespace with outer ones. For {"a":1,"b":{"a":2}} only one "a" survives, whichever is
     * visited last. Returns null, not the partial map, when parsing throws.
     */
    private static HashMap<String, Object> parseJsonToMap(HashMap<String, Object> map, String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            Iterator<String> keys = jsonObj.keys();
            String key;
            Object value;
            while (keys.hasNext()) {
                key = keys.next();
                value = jsonObj.opt(key);
                // opt returns null only for a missing key; a JSON null arrives as JSONObject.NULL
                // and is stored as that object.
                if (value == null) {
                    KuLog.e("parseJson, key=" + key + ", value is null");
                }
                // An object under "ext" is not flattened; it falls through to the else branch and
                // is stored whole as a JSONObject.
                if (jsonObj.opt(key) instanceof JSONObject && !key.equals("ext")){
                    parseJsonToMap(map, jsonObj.opt(key).toString());
                    continue;
                } else if (jsonObj.opt(key) instanceof JSONArray) {
                    putJsonArrayValues(map, jsonObj, key, value);
                    continue;
                } else {
                    map.put(key, value);
                }
            }
        } catch (Exception ex) {
            KuLog.e("jsonStr=" + jsonStr);
            KuLog.e("getMapForJson:" + ex.getMessage(), ex);
            return null;
        }
        return map;
    }

    /**
     * When an element is a String or Integer, the whole JSONArray is stored under key, so
     * {"ids":[1,2]} maps ids to the array. Object or array elements are flattened, so
     * [{"x":1},{"x":2}] leaves x=2. Elements of other types, such as doubles or booleans, are
     * skipped, and an empty array stores nothing.
     */
    private static void putJsonArrayValues(HashMap<String, Object> map, JSONObject jsonObj, String key, Object value) {
        JSONArray array = jsonObj.optJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) instanceof String || array.opt(i) instanceof Integer) {
                map.put(key, value);
            } else if (array.opt(i) instanceof JSONObject || array.opt(i) instanceof JSONArray) {
                parseJsonToMap(map, array.opt(i).toString());
            }
        }
    }

    /**
     * Creates missing parent directories, then overwrites the file with the text as UTF-8. Any
     * exception, including a null text, is printed and yields false.
     */
    public static boolean writeStringToFile(String text, String filePath, String fileName) {
        boolean ret = false;
        String path = filePath + File.separator + fileName;
        try {
            File file_path = new File(filePath);
            if (!file_path.exists()) {
                file_path.mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(path)) {
                os.write(text.getBytes("utf-8"));
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each argument is written as "index=value, " and then the second-to-last character is
     * removed. ("a", 5) therefore becomes "0=a, 1=5 " with a trailing space. A null array throws
     * at args.length and returns "".
     */
    public static String toLogString(Object... args) {
        StringBuilder sb = new StringBuilder();
        try {
            int len = args.length;
            for (int i = 0; i < len; i++) {
                sb.append((i + "=" + argToString(i, args) + ", "));
            }
            if (sb.toString().length() > 0) {
                sb.deleteCharAt(sb.length() - 2); //删除末尾多余的","
            }
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return sb.toString();
    }

    /**
     * A null array or an index past the end gives "". A null element gives "null" through
     * String.valueOf.
     */
    public static String argToString(int index, Object... args) {
        String val = "";
        if (args == null) {
            return val;
        }
        if (args.length <= index) {
            return val;
        }
        try {
            val = String.valueOf(args[index]);
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return val;
    }

    /**
     * Copies the whole asset into memory in 1024-byte reads. Closing the BufferedInputStream also
     * closes the asset stream, and a null context or any failure returns null.
     */
    public static byte[] readAssetBytes(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        byte[] data = null;
        try {
            Resources res = context.getResources();
            AssetManager assetManager = res.getAssets();
            InputStream inStream = assetManager.open(fileName);
            try (BufferedInputStream bInStream = new BufferedInputStream(inStream)) {
                ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                while ((bytesRead = bInStream.read(buffer)) != -1) {
                    byteOutStream.write(buffer, 0, bytesRead);
                }
                data = byteOutStream.toByteArray();
                byteOutStream.close();
            }
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
            KuLog.e("getBytesFromAssets error!!!!!! fileName = " + fileName);
        }
        return data;
    }

    /**
     * Class.getFields returns only public fields, including inherited ones. An unknown class name
     * is logged and yields null.
     */
    public static Field[] getClassFields(String className) {
        Field[] fields = null;
        try {
            Class<?> cls = Class.forName(className);
            fields = cls.getFields();
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return fields;
    }

    /**
     * Matches public field names only. A null field array fails at fields.length and is caught, so
     * the result is false, as it is for an empty or null name.
     */
    public static boolean hasField(String name, Class<?> clzz) {
        try {
            if (TextUtils.isEmpty(name)) {
                KuLog.e("isSupportMethod, methodName is empty");
                return false;
            }
            Field[] fields = getClassFields(clzz.getName());
            if (fields.length <= 0) {
                return false;
            }
            for (Field f : fields) {
                if (name.equals(f.getName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            KuLog.e(ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Uses the same channel mapping as getLoginIconSmallName but without the "_small" suffix, and
     * also returns "" for unmatched channels.
     */
    public static String getLoginIconName(int loginChannel) {
        String iconName = "";

        if (loginChannel == KuLoginType.LOGIN_KU_SDK) {
            iconName = "ku_icon_m";
        } else if (loginChannel == KuLoginType.LOGIN_KU_GOOGLE) {
            iconName = "ku_icon_google";
        } else if (loginChannel == KuLoginType.LOGIN_KU_FACEBOOK) {
            iconName = "ku_icon_fb";
        } else if (loginChannel == KuLoginType.LOGIN_KU_GUEST) {
            iconName = "ku_icon_tourist";
        } else if (loginChannel == KuLoginType.LOGIN_KU_LINE) {
            iconName = "ku_icon_line";
        }
        return iconName;
    }
}
