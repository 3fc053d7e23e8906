/*
 * Sends analytics events to AppsFlyer, the Google analytics tracker and Facebook through their
 * tracker singletons, after initAll has initialized them at application start-up. Shared events go
 * to two backends under different name prefixes. Login tracking keeps its state in preferences: a
 * first-login flag, the last login day as a yyyyMMdd integer, and a count of consecutive-day
 * logins that drives the retention events.
 */
package com.jz.overseasdk.manager;

import android.app.Activity;
import android.content.Context;

import com.jz.overseasdk.platform.appsflyer.AppsFlyerTracker;
import com.jz.overseasdk.platform.facebook.FacebookAnalytics;
import com.jz.overseasdk.googlepay.GoogleAnalyticsTracker;
import com.jz.overseasdk.util.PreferenceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * @description 广告回调统计工具
 */
public class TrackingManager {

    private static TrackingManager instance = null;

    // 获取统计类
    public static TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    // 全部初始化
    public void initAll(Context appContext) {
        // AppsFlyer reads its dev key from config, so KuConfigManager must be loaded first. A
        // missing key is passed on as null, or as an empty string when the config is not loaded.
        initAppsFlyer(appContext);
        initFiba(appContext);
        initFacebook(appContext);
    }

    // 初始化Facebook
    private void initFacebook(Context appContext) {
        FacebookAnalytics.getInstance().init(appContext);
    }

    // 初始化AppsFlyer
    private void initAppsFlyer(Context appContext) {
        String devKey = KuConfigManager.getInstance().getConfigParam("ku_af_dev_key");
        AppsFlyerTracker.getInstance().init(appContext, devKey);
    }

    // 初始化 fiba
    private void initFiba(Context appContext) {GoogleAnalyticsTracker.getInstance().init(appContext);}

    // 统计fiba事件
    public void logFibaEvent(Context appContext, String eventName, Map<String, Object> eventData) {
        GoogleAnalyticsTracker.getInstance().logEvent(appContext, eventName, eventData);
    }

    // 统计appsflyer事件
    public void logAppsFlyerEvent(Context appContext, String eventName, Map<String, Object> eventData) {
        AppsFlyerTracker.getInstance().trackEvent(appContext, eventName, eventData);
    }

    // 同时统计appsflyer和fiba事件
    public void logEvent(Context appContext, String eventName, Map<String, Object> eventData) {
        // Each backend gets its own prefix, so logEvent(ctx, "first_opened", null) sends
        // af_first_opened and fiba_first_opened; Facebook receives nothing.
        AppsFlyerTracker.getInstance().trackEvent(appContext, "af_" + eventName, eventData);
        GoogleAnalyticsTracker.getInstance().logEvent(appContext, "fiba_" + eventName, eventData);

    }

    // 首次注册，统计后标识false
    public void trackFirstRegistration(Context appContext) {
        // The persisted flag is cleared after logging, so later calls do nothing unless something
        // sets it again.
        if (SdkHelperUtils.isFirstLoginSucc(appContext)) {
            getInstance().logEvent(appContext, "first_registration", null);
            SdkHelperUtils.setFirstLoginSucc(appContext, false);
        }
    }

    // 统计Facebook事件
    public void logFacebookEvent(Context context, String eventName, String params) {
        FacebookAnalytics.getInstance().logEvent(context, eventName, params);
    }

    //登陆统计
    public void trackLogin(Activity gameActivity) {
        //首次登陆，通过标识记录统计
        if (SdkHelperUtils.isFirstLogin(gameActivity)) {
            // On first login loginDate is seeded with today, so the check below counts nothing.
            SdkHelperUtils.setFirstLogin(gameActivity, false);
            getInstance().logEvent(gameActivity, "complete_registration", null);
            // The event name is also passed as its params string.
            FacebookAnalytics.getInstance().logEvent(gameActivity, "fb_registration_method", "fb_registration_method");
            PreferenceUtil.putValue(gameActivity, "loginDate" , getTodayDate());
        }
        // The default of 0 never equals yesterday's date, so a device with no stored date counts
        // nothing.
        int lastLoginDate = PreferenceUtil.getValue(gameActivity, "loginDate", 0);
        int today = getTodayDate();
        // Yesterday is taken in the default time zone, like the stored dates, so both sides
        // compare local calendar days.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Only a login on the calendar day after loginDate advances the counter; loginDate always
        // becomes today.
        if(lastLoginDate == Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime())))
        {
            // Starts at 0: 2nd_retention fires at a stored count of 0, 3nd_retention at 1.
            int loginTimes = PreferenceUtil.getValue(gameActivity, "login_times", 0);
            // The count is never reset, so after a gap in logins the next consecutive-day login
            // continues from the old count. For example, a stored 1 fires 3nd_retention, and from
            // 2 upward only the counter grows.
            PreferenceUtil.putValue(gameActivity,"login_times", loginTimes + 1);
            // 按更新前的登录次数判断留存
            if(loginTimes == 0){
                getInstance().logEvent(gameActivity, "2nd_retention" , null);
            }
            else if(loginTimes == 1){
                getInstance().logEvent(gameActivity, "3nd_retention", null);
            }
        }
        PreferenceUtil.putValue(gameActivity, "loginDate", today);
    }

    //获得当前日期：yyyyMMdd
    private int getTodayDate() {
        // An eight-digit yyyyMMdd value fits in an int, and equal values mean the same local day.
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }
}
