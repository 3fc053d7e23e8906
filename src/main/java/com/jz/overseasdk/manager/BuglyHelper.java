/*
 * Wraps Bugly crash-report calls so that each one runs only after KuLocalSaveManager records a
 * successful Bugly init, which KuApplicationManager sets at start-up. Before that, every call here
 * does nothing. User data values have punctuation stripped before upload, and both setters catch
 * and log any exception instead of throwing.
 */
package com.jz.overseasdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jz.overseasdk.util.KuLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description   //崩溃记录 工具类
 */
public class BuglyHelper {


    /**
     * Bugly 设置 userData, userKey为json中的key，userValue为json中的value，key要唯一，如果已经存在相同的key，会覆盖原值
     *
     * @param appContext
     * @param userKey
     * @param userValue
     */
    public static void setUserData(Context appContext, String userKey, String userValue) {
        try {
            // The whole call is skipped when Bugly init failed or never ran, for example when no
            // Bugly app key is configured.
            if (KuLocalSaveManager.getInstance().isBuglyInitSuccess()) {
                userValue = sanitizeValue(userValue);
                CrashReport.putUserData(appContext, userKey, userValue);
                KuLog.d("set bugly user data, userKey= "+userKey+", userValue="+userValue);
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bugly 设置 userId
     *
     * @param activity
     * @param roleID
     */
    public static void setUserId(Activity activity, String roleID) {
        try {
            // An empty or null role ID leaves any earlier user ID in place.
            if (KuLocalSaveManager.getInstance().isBuglyInitSuccess() && !TextUtils.isEmpty(roleID)) {
                CrashReport.setUserId(activity, roleID);
                KuLog.d("set bugly userID, roleID="+roleID);
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * A null value makes matcher throw, which setUserData catches and logs, so no user data is
     * sent.
     */
    private static String sanitizeValue(String userValue) {
        // 去除特殊字符
        String regEx = "[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(userValue);
        // The character class also holds a space, so "a-b c" becomes "abc"; trim then only removes
        // other whitespace at the ends.
        return m.replaceAll("").trim();
    }

    //报告异常
    public static void reportException(Throwable t) {
        // Unlike the setters, this has no try/catch, so an exception from Bugly reaches the
        // caller.
        if(KuLocalSaveManager.getInstance().isBuglyInitSuccess())
        {
            CrashReport.postCatchedException(t);
        }
    }
}
