package com.garvadex;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Recorders for the trackers' entry points (registered in robolectric.properties): each call is
 * kept in {@link #calls} instead of reaching Firebase, AppsFlyer, Facebook's app events or Bugly,
 * so no tracker traffic leaves this machine.
 */
public class TrackerShadows {

    /** The calls received, in order, e.g. "Firebase fiba_first_opened". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implements(FirebaseAnalytics.class)
    public static class Firebase {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            calls.add(withParams("Firebase " + name, params));
        }
    }

    /** AppsFlyerLib.getInstance() is this class of the served 6.9.0 library. */
    @Implements(className = "com.appsflyer.internal.AFa1aSDK")
    public static class AppsFlyer {
        @RealObject
        private AppsFlyerLib real;

        @Implementation
        protected AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
            calls.add("AppsFlyer init " + devKey);
            return real;
        }

        @Implementation
        protected void start(Context context) {
            calls.add("AppsFlyer start");
        }

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values) {
            calls.add("AppsFlyer " + name);
        }
    }

    @Implements(AppEventsLogger.class)
    public static class FacebookEvents {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            calls.add(withParams("Facebook " + name, params));
        }
    }

    /** The call followed by the event's parameters as " key=value", in key order. */
    private static String withParams(String call, Bundle params) {
        StringBuilder text = new StringBuilder(call);
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(" ").append(key).append("=").append(params.get(key));
        }
        return text.toString();
    }

    @Implements(CrashReport.class)
    public static class Bugly {
        @Implementation
        protected static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
            calls.add("Bugly init " + appId);
        }

        @Implementation
        protected static void putUserData(Context context, String key, String value) {
            calls.add("Bugly userData " + key + "=" + value);
        }

        @Implementation
        protected static void setUserId(Context context, String userId) {
            calls.add("Bugly userId " + userId);
        }
    }
}
