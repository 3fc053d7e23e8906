// Stand-in for the TalkingData Game Analytics SDK's TalkingDataGA (com.tendcloud.tenddata): an
// analytics stand-in that records each call it receives in the public list `events` (read by
// tests) and logs it with android.util.Log. Records read like "TDGAMission.onBegin(m1)".
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Has no init method, so nothing needs initialising before calls, unlike the SDK.
 */
public class TalkingDataGA {

    private static final String TAG = "TalkingDataGA";

    /** Every event received, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static String deviceId;

    static void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }

    public static void onResume(Activity activity) {
        record("TalkingDataGA.onResume(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onPause(Activity activity) {
        record("TalkingDataGA.onPause(" + activity.getClass().getSimpleName() + ")");
    }

    /** One id for this install of the stand-in, made on first use. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /** Parameters are recorded sorted by key. */
    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("TalkingDataGA.onEvent(" + eventId + ", " + new TreeMap<String, Object>(eventData) + ")");
    }
}
