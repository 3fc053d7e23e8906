/*
 * Logs Facebook app events through an AppEventsLogger built in init; logEvent is ignored until
 * then. init does not initialize the Facebook SDK itself, but it does turn on the SDK's debug and
 * app-event logging.
 */
package com.jz.overseasdk.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalytics {

    private boolean initialized;
    private AppEventsLogger logger;
    private static FacebookAnalytics instance;

    public static FacebookAnalytics getInstance() {
        if (instance == null) {
            instance = new FacebookAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        //sdk初始化由FacebookLogin处理, 这里就不重复初始化sdk, 只进行AppEventsLogger相关操作
        logger = AppEventsLogger.newLogger(context);

        initialized = true;
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public void logEvent(Context context, String type, String paramKey) {
        if (!initialized) {
            return;
        }
        Bundle params = new Bundle();
        // Each event carries one parameter, named type and paramKey joined by an underscore, with
        // paramKey as its value. For example, type purchase with paramKey gold sends event
        // purchase with purchase_gold = gold.
        params.putString(type + "_" + paramKey, paramKey);
        logger.logEvent(type, params);
    }
}
