package com.garvadex;

import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import apiserver.KuApiServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 2: the launcher's splash opens the game activity once its video and init are both done. */
@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheGameActivityWhenVideoAndInitAreDone() {
        KuApiServer server = AppTestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // First install: init reports the splash to the server, then answers.
        idleUntil(() -> server.requests("/reportAction").size() == 1);
        assertEquals("1", server.requests("/reportAction").get(0).get("actionType"));
        idleUntil(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());

        VideoView video = splash.getWindow().getDecorView().findViewWithTag("ku_game_splash_activity_videoview");
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertEquals(game, com.garvadex.sdk.SdkHelper.appActivity);
    }
}
