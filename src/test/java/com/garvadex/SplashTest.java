package com.garvadex;

import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import apiserver.KuApiServer;

import com.jz.overseasdk.listener.ResultListener;
import com.jz.overseasdk.facade.LoginManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The launcher's splash opens the game activity once its video and init are both done; the splash report answers its listener. */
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

        // The splash report's listener hears onComplete when the server takes it and onError when it fails.
        List<String> answers = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            @Override
            public void onComplete() {
                answers.add("complete");
            }

            @Override
            public void onError() {
                answers.add("error");
            }
        };
        LoginManager2.getInstance().reportSplash(splash, listener);
        idleUntil(() -> answers.size() == 1);
        server.setFailure("/reportAction", 1);
        LoginManager2.getInstance().reportSplash(splash, listener);
        idleUntil(() -> answers.size() == 2);
        server.setFailure("/reportAction", 0);
        assertEquals(Arrays.asList("complete", "error"), answers);
    }
}
