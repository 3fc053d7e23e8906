/*
 * Reads the device's Google advertising ID on a background thread and hands it to a callback
 * supplied by the caller. fetchAdId starts a new thread that queries AdvertisingIdClient. On
 * success it reports through notifyAdIdResult with code 0 and the ID. On any of the four caught
 * failures it logs the error, passes it to BuglyHelper and reports code 1 with an empty ID. The
 * callback therefore runs on the worker thread, except when creating or starting the thread itself
 * throws. getInstance creates one shared instance lazily.
 */
package com.jz.overseasdk.googlepay;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.manager.BuglyHelper;
import com.jz.overseasdk.util.KuLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取Google Ad ID
 */
public class GoogleAdIdHelper {

    private static GoogleAdIdHelper instance;

    public static GoogleAdIdHelper getInstance() {
        if (instance == null) {
            instance = new GoogleAdIdHelper();
        }
        return instance;
    }

    /**
     * Returns at once, and the result arrives later through the callback. getAdvertisingIdInfo
     * blocks while it talks to Google Play services, which is why it runs off the calling thread.
     */
    public void fetchAdId(final Context context, final IKuRequestCallback callback) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        String googleAdId = info.getId();
                        notifyAdIdResult(true, googleAdId, callback);
                    } catch (IllegalStateException e) {
                        KuLog.e(e.getMessage(), e);
                        BuglyHelper.reportException(e);
                        notifyAdIdResult(false, "", callback);
                    } catch (GooglePlayServicesRepairableException e) {
                        KuLog.e(e.getMessage(), e);
                        BuglyHelper.reportException(e);
                        notifyAdIdResult(false, "", callback);
                    } catch (IOException e) {
                        KuLog.e(e.getMessage(), e);
                        BuglyHelper.reportException(e);
                        notifyAdIdResult(false, "", callback);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        KuLog.e(e.getMessage(), e);
                        BuglyHelper.reportException(e);
                        notifyAdIdResult(false, "", callback);
                    }
                }
            }).start();

        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
            BuglyHelper.reportException(e);
            notifyAdIdResult(false, "", callback);
        }

    }


    /**
     * A null callback drops the result silently. Both outcomes send the same map shape under the
     * key google_adid, so a failure delivers code 1 with google_adid mapped to an empty string.
     */
    private void notifyAdIdResult(boolean success, String adId, IKuRequestCallback callback) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("google_adid", adId);
            if (success) {
                callback.onFusionSDKRequestCallback(0, "\u83b7\u53d6\u6210\u529f", map);
            } else {
                callback.onFusionSDKRequestCallback(1, "\u83b7\u53d6\u5931\u8d25", map);
            }
        }
    }
}
