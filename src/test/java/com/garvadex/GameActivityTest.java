/*
 * Starts the game activity through Robolectric's full setup and checks three things. Creating it
 * registers it with SdkHelper, and resume and pause show up in TalkingDataGA's recorded events.
 * After an SDK init, an activity result is routed to the login handling, which toasts its failure
 * text.
 */
package com.garvadex;

import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garvadex.sdk.SdkHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The game activity's lifecycle reaches KuGame, the SDK work behind it, and TalkingData. */
@RunWith(AppTestRunner.class)
public class GameActivityTest {

    @Test
    public void lifecycleReachesTheSdkAndTalkingData() {
        AppTestSupport.server();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        assertEquals(game, SdkHelper.appActivity);
        assertTrue(TalkingDataGA.events.contains("TalkingDataGA.onResume(AppActivity)"));

        // Init runs first, and the test idles until its single /initApp request is recorded, so
        // the activity result below arrives after init.
        SdkHelper.onInitSDK();
        idleUntil(() -> AppTestSupport.server().requests("/initApp").size() == 1);
        // A LINE result (request 9002) without a login in it ends in LINE's failure tip.
        shadowOf(game).callOnActivityResult(9002, Activity.RESULT_CANCELED, null);
        // The expected toast text begins with a space.
        assertEquals(" INTERNAL_ERROR", ShadowToast.getTextOfLatestToast());

        controller.pause();
        assertTrue(TalkingDataGA.events.contains("TalkingDataGA.onPause(AppActivity)"));
    }
}
