/*
 * This test checks what the application does at startup, before any activity: its own application
 * class, the SDK region url taken from the config, and the first-install flags.
 */
package com.garvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.SdkHelperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void startReadsConfigAndMarksTheFirstInstallOnce() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(BaseApplication.class, app.getClass());
        assertEquals("http://127.0.0.1:18765", KuConfigManager.getInstance().getGameSDKRegionUrl());
        assertFalse(SdkHelperUtils.isInstall(app));
        assertEquals(true, KuLocalSaveManager.getInstance().isInstall());
        // TrackerShadows records each tracking call as text; a count of exactly 1 shows the
        // first-open event was sent once.
        assertEquals(1, Collections.frequency(TrackerShadows.calls, "Firebase fiba_first_opened"));
    }
}
