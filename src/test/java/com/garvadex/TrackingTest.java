package com.garvadex;

import static com.garvadex.ApiFlows.loginAsNewGuest;
import static com.garvadex.AppTestSupport.idleUntil;
import static com.garvadex.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvadex.sdk.SdkHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.PreferenceUtil;
import com.tendcloud.tenddata.TalkingDataGA;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's events and the SDK's own reach AppsFlyer, Firebase and Facebook's app events,
 * and Bugly gets its user data, as TrackerShadows records them; the app runs with a config that
 * carries an AppsFlyer dev key and a Bugly app key, on a device with a Google ad id.
 * TalkingData's calls reach its stand-in, and extension methods run.
 */
@RunWith(AppTestRunner.class)
@Config(application = TrackingTest.KeyedApplication.class, shadows = TrackingTest.AdIdShadow.class,
        instrumentedPackages = "com.google.android.gms.ads.identifier.AdvertisingIdClient")
public class TrackingTest {

    @Test
    public void appStartInitAndTheGameEventsReachTheTrackers() {
        AppActivity game = startGame();
        // The app's start, then init's Google ad id, cleaned for Bugly.
        assertEquals(Arrays.asList("Bugly init test-bugly-key", "AppsFlyer init test-dev-key", "AppsFlyer start",
                "AppsFlyer af_first_opened", "Firebase fiba_first_opened",
                "Bugly userData gpadid=384000008cf011bdb23e10b96e40000d"), TrackerShadows.calls);
        int start = TrackerShadows.calls.size();
        SdkHelper.trackEventAF("level_up");
        SdkHelper.trackEventFirebase("tutorial_done");
        SdkHelper.trackEventFacebook("level_up", "5");
        KuGame.getInstance().trackEventFirebase(game, "stage_clear", Collections.singletonMap("stage", "3"));
        assertEquals(Arrays.asList("AppsFlyer level_up", "Firebase tutorial_done", "Facebook level_up level_up_5=5",
                "Firebase stage_clear stage=3"),
                TrackerShadows.calls.subList(start, TrackerShadows.calls.size()));
    }

    @Test
    public void registrationEventsComeOnceAndRetentionCountsConsecutiveDays() {
        AppActivity game = startGame();
        int start = TrackerShadows.calls.size();
        loginAsNewGuest(game);
        logins(1);
        // Logged in again the same day: nothing more.
        SdkHelper.login();
        logins(2);
        // The day after the first login: the second-day retention; the day after that: the third-day one.
        loginAfter(game, daysAgo(1), 3);
        assertEquals(1, PreferenceUtil.getValue(game, "login_times", 0));
        loginAfter(game, daysAgo(1), 4);
        // After a skipped day nothing is counted, but the login's date is kept for the next day.
        loginAfter(game, daysAgo(3), 5);
        assertEquals(2, PreferenceUtil.getValue(game, "login_times", 0));
        assertEquals(daysAgo(0), PreferenceUtil.getValue(game, "loginDate", 0));

        assertEquals(Arrays.asList("AppsFlyer af_first_registration", "Firebase fiba_first_registration",
                "AppsFlyer af_complete_registration", "Firebase fiba_complete_registration",
                "Facebook fb_registration_method fb_registration_method_fb_registration_method=fb_registration_method",
                "AppsFlyer af_2nd_retention", "Firebase fiba_2nd_retention",
                "AppsFlyer af_3nd_retention", "Firebase fiba_3nd_retention"), trackerCalls(start));
    }

    /** Logs in again as if the last login had been on lastLogin (yyyyMMdd), the count-th login in all. */
    private static void loginAfter(AppActivity game, int lastLogin, int count) {
        PreferenceUtil.putValue(game, "loginDate", lastLogin);
        SdkHelper.login();
        logins(count);
    }

    /** The date that many days before today, as yyyyMMdd. */
    private static int daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
    }

    @Test
    public void buglyGetsTheRoleIdOnEnteringTown() {
        AppActivity game = startGame();
        loginAsNewGuest(game);
        logins(1);

        String role = "\"gameRoleID\":\"role-9\",\"gameRoleName\":\"Hero\",\"gameRoleLevel\":1,\"vipLevel\":0,"
                + "\"partyName\":\"\",\"serverID\":7,\"serverName\":\"S7\",\"roleCreateTime\":1,\"sysTime\":2}";
        SdkHelper.setGameRoleInfo("{\"isCreate\":true," + role, false);
        assertFalse(TrackerShadows.calls.contains("Bugly userId role-9"));
        SdkHelper.setGameRoleInfo("{\"isCreate\":false,\"isEntryTown\":true," + role, false);
        assertTrue(TrackerShadows.calls.contains("Bugly userId role-9"));
    }

    @Test
    public void talkingDataCallsReachItsStandIn() {
        int start = TalkingDataGA.events.size();
        TalkingData.onAccount("acc-1", "Hero", 10, "S7");
        TalkingData.onSetLevel(11);
        TalkingData.onChargeRequest("ord-1", "gems_100", 699, "USD", 100);
        TalkingData.onChargeSuccess("ord-1");
        TalkingData.onReward(50, "daily");
        TalkingData.onPurchase("sword", 1, 300);
        TalkingData.onUse("potion", 2);
        TalkingData.onBegin("m1");
        TalkingData.onCompleted("m1");
        TalkingData.onFailed("m2", "timeout");
        TalkingData.onEvent("boss_kill", "{\"boss\":\"dragon\",\"lv\":3}");
        TalkingData.onEvent("broken", "{\"boss\":");
        assertEquals(Arrays.asList("TDGAAccount.setAccount(acc-1)", "TDGAAccount.setAccountType(acc-1, REGISTERED)",
                "TDGAAccount.setAccountName(acc-1, Hero)", "TDGAAccount.setLevel(acc-1, 10)",
                "TDGAAccount.setGameServer(acc-1, S7)", "TDGAAccount.setLevel(acc-1, 11)",
                "TDGAVirtualCurrency.onChargeRequest(ord-1, gems_100, 6.99, USD, 100.0, allpay)",
                "TDGAVirtualCurrency.onChargeSuccess(ord-1)", "TDGAVirtualCurrency.onReward(50.0, daily)",
                "TDGAItem.onPurchase(sword, 1, 300.0)", "TDGAItem.onUse(potion, 2)", "TDGAMission.onBegin(m1)",
                "TDGAMission.onCompleted(m1)", "TDGAMission.onFailed(m2, timeout)",
                "TalkingDataGA.onEvent(boss_kill, {boss=dragon, lv=3})"),
                TalkingDataGA.events.subList(start, TalkingDataGA.events.size()));
    }

    @Test
    public void extensionMethodNameIsRecordedAndNoneIsSupported() {
        AppActivity game = startGame();
        KuGame.getInstance().callExtMethod(game, "openForum", "news", 1);
        assertEquals("openForum", KuLocalSaveManager.getInstance().getExtendMethodName());
        // KuExtMethodInfo declares no fields, so no name is supported.
        assertFalse(KuGame.getInstance().isSupportMethod("openForum"));
        assertFalse(KuGame.getInstance().isSupportMethod("CREATOR"));
    }

    /** The game activity and SDK init, which ends with the Google ad id going to Bugly. */
    private static AppActivity startGame() {
        AppActivity game = ApiFlows.startGame();
        idleUntil(() -> TrackerShadows.calls.contains("Bugly userData gpadid=384000008cf011bdb23e10b96e40000d"));
        return game;
    }

    private static void logins(int count) {
        idleUntil(() -> luaCalls().stream().filter(c -> c.startsWith("sdk_login_ok(")).count() == count);
    }

    /** The tracker calls since start, Bugly's left out. */
    private static List<String> trackerCalls(int start) {
        List<String> calls = new ArrayList<>();
        for (String call : TrackerShadows.calls.subList(start, TrackerShadows.calls.size())) {
            if (!call.startsWith("Bugly")) {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * The app with a config carrying an AppsFlyer dev key and a Bugly app key. KuConfigManager reads
     * assets/ku_sdk_config.json once and keeps its map; the shipped file has both keys empty, so the
     * keys go into that map before the SDK's start reads them. The trackers' record starts anew.
     */
    public static class KeyedApplication extends BaseApplication {
        @Override
        @SuppressWarnings("unchecked")
        public void onCreate() {
            TrackerShadows.calls.clear();
            KuConfigManager config = KuConfigManager.getInstance();
            config.initConfigParam(this);
            try {
                Field params = KuConfigManager.class.getDeclaredField("configParams");
                params.setAccessible(true);
                ((Map<String, String>) params.get(config)).put("ku_af_dev_key", "test-dev-key");
                ((Map<String, String>) params.get(config)).put("ku_bugly_appkey", "test-bugly-key");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    /** A device whose Google Play services give an advertising id. */
    @Implements(AdvertisingIdClient.class)
    public static class AdIdShadow {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }
}
