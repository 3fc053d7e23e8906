/*
 * Starts the AppsFlyer SDK with a developer key and forwards in-app events to it. init does
 * nothing more than log an error, leaving events disabled, when the key is null or empty.
 * Otherwise it registers a conversion listener that only logs which callback fired, starts
 * tracking and turns on the SDK's debug log. trackEvent passes the event name and the value map
 * straight to AppsFlyerLib.
 */
package com.jz.overseasdk.platform.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jz.overseasdk.platform.BaseSdkLogger;

import java.util.Map;

public class AppsFlyerTracker extends BaseSdkLogger {
    public static AppsFlyerTracker instance;
    private boolean initialized = false;

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new AppsFlyerTracker();
        }
        return instance;
    }

    public void init(Context context, String dev_key) {
        logInfo("init");
        // TextUtils.isEmpty treats both null and "" as empty, so neither value initializes the
        // SDK.
        if (TextUtils.isEmpty(dev_key)) {
            logError("dev_key \u4e3a\u7a7a \u4e0d\u8fdb\u884c\u521d\u59cb\u5316");
            return;
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                logInfo("onConversionDataSuccess");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                logInfo("onConversionDataFail");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                logInfo("onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                logInfo("onAttributionFailure");
            }
        };
        // 初始化
        AppsFlyerLib.getInstance().init(dev_key, conversionListener, context);
        // start runs after init has registered the key and listener; the conversion listener's
        // callbacks follow from this call.
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Set last, so trackEvent forwards nothing until init has reached this point with a
        // non-empty key.
        initialized = true;

    }

    @Override
    public String getTag() {
        return "Apps Flyer";
    }

    /**
     * 上传统计事件
     */
    public void trackEvent(Context context, String eventName, Map eventValue) {
        // Events sent before a successful init are discarded without notice.
        if (!initialized) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

}
