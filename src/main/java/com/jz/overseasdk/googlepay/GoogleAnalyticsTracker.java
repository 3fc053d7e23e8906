/*
 * Forwards custom events to Firebase Analytics once init has obtained the FirebaseAnalytics
 * instance; before that, logEvent does nothing. Each entry of the parameter map is flattened into
 * a string pair in a Bundle.
 */
package com.jz.overseasdk.googlepay;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jz.overseasdk.platform.BaseSdkLogger;

import java.util.Map;

/**
 * Google Analytics
 */
public class GoogleAnalyticsTracker extends BaseSdkLogger {

    private FirebaseAnalytics analytics;
    public static GoogleAnalyticsTracker instance;
    private boolean initialized = false;

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }
    public void init(Context context) {
        logInfo("init");
        analytics = FirebaseAnalytics.getInstance(context);
        initialized = true;
    }

    /**
     * 上传统计事件
     */
    public void logEvent(Context context, String event, Map params) {
        if (!initialized) {
            return;
        }
        Bundle bundle = new Bundle();
        if (params != null) {
            // Keys and values both pass through String.valueOf, so numbers lose their type and a
            // null value is stored as the text null. For example, {level=5} becomes the string
            // pair level -> "5".
            for (Object key : params.keySet()) {
                bundle.putString(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        analytics.logEvent(event, bundle);

    }

    @Override
    public String getTag() {
        return "Google Analytics";
    }
}
