/*
 * Provides hooks for the host Application: attachBaseContext installs MultiDex, and onCreate runs
 * SDK setup only in the main process. Setup loads the JSON config first, because Bugly and the
 * trackers read their keys from it. It then initializes Bugly, then the trackers, then the
 * first-launch state, which logs a tracking event and so must come after tracking init. Any
 * exception during setup is logged and ends the remaining steps.
 */
package com.jz.overseasdk.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;
import com.jz.overseasdk.util.SystemInfoUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class KuApplicationManager {

    public static void onApplicationAttachBaseContext(Context context) {
        MultiDex.install(context);
    }


    public static void onApplicationOnCreate(Context context) {
        initSdkComponents(context);
    }

    private static void initSdkComponents(Context appContext) {
        try {
            // 判断当前进程，仅在主进程初始化
            String pkgName = appContext.getPackageName();
            String currentProcessName = SdkHelperUtils.getCurrentProcessName(appContext);
            // Other processes of the app have a different name, so they skip all setup, and Bugly
            // calls made in them do nothing.
            if (currentProcessName.equals(pkgName)) {

                initConfig(appContext);


                // 初始化Bugly
                initBugly(appContext);

                // 初始化统计
                initAnalytics(appContext);

                // 初始化第一次安装标志
                initLocalState(appContext);

            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }


    //初始化Bugly 信息
    private static void initBugly(Context appContext) {
        String appID = KuConfigManager.getInstance().getConfigParam("ku_bugly_appkey");
        String isDebugMode = KuConfigManager.getInstance().getConfigParam("ku_bugly_debugmode");
        //配置文件判断
        boolean debugMode = isDebugMode != null && isDebugMode.toLowerCase(Locale.US).equals("true");
        // getConfigParam returns an empty string when the config failed to load, so this branch
        // also covers a missing or unreadable config file.
        if (TextUtils.isEmpty(appID)) {
            KuLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        } else if (!TextUtils.isEmpty(appID)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
            // 设置App渠道号
            String channel = KuConfigManager.getInstance().getConfigParam("ku_channel_name");
            strategy.setAppChannel(channel);
            // 设置App版本号
            strategy.setAppVersion(SystemInfoUtil.getAppVersion(appContext));
            // 设置App包名
            strategy.setAppPackageName(appContext.getPackageName());

            // 初始化bugly
            CrashReport.initCrashReport(appContext, appID, debugMode, strategy);
            // This is set only after initCrashReport returns, so BuglyHelper calls do nothing
            // whenever this branch is skipped or throws.
            KuLocalSaveManager.getInstance().setBuglyInitSuccess(true);
            KuLog.d("BuglySDK 初始化成功 ");
        }
    }

    // 统计工具
    private static void initAnalytics(Context appContext) {
        TrackingManager.getInstance().initAll(appContext);
    }

    //初始化json解析
    private static void initConfig(Context appContext) {
        KuConfigManager.getInstance().initConfigParam(appContext);
    }


    //是否是第一次启动 和最后更新时间
    private static void initLocalState(Context appContext) {
        // Refreshed on every main-process start, not only on first install.
        KuLocalSaveManager.getInstance().setLastReportTime(System.currentTimeMillis());
        // The persisted flag is cleared right away, so only the first launch after install sees
        // true; the in-memory copy keeps that answer for the rest of this process.
        if (SdkHelperUtils.isInstall(appContext)) {
            //将第一次安装标志设为false
            SdkHelperUtils.setInstall(appContext, false);
            //设置本地保存对象属性
            KuLocalSaveManager.getInstance().setInstall(true);
            TrackingManager.getInstance().logEvent(appContext, "first_opened", null
            );
        } else {
            KuLocalSaveManager.getInstance().setInstall(false);
        }
    }


}
