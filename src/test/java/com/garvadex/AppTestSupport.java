/*
 * These helpers are shared by all tests: one server for the JVM, a bounded wait that pumps the
 * main looper, and the Lua calls read back from the log.
 */
package com.garvadex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.KuApiServer;

import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the API server stand-in on the config's address, waiting for the app's
 * asynchronous work, and the calls the game's Lua received.
 */
public class AppTestSupport {

    /**
     * This is created lazily and kept for the JVM, so request counts build up across tests.
     */
    private static KuApiServer server;

    /** The API server stand-in at ku_sdk_url (127.0.0.1:18765, key local-api-key), one per test JVM. */
    public static synchronized KuApiServer server() {
        if (server == null) {
            // The port must match the SDK's configured url; synchronized keeps concurrent first
            // calls from starting two servers.
            server = KuApiServer.start(18765, "local-api-key");
        }
        return server;
    }

    /** Runs the main looper until the condition holds; network answers arrive on OkHttp's threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time; it is checked only while the condition is
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Idle runs only tasks already posted to the main looper; the sleep gives OkHttp
            // threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs the work posted alongside whatever made the condition true, so a
        // condition true at entry still idles once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Lua calls made so far, as ReflectionHelper logs them: "sdk_login_ok(id,token,name)". */
    public static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReflectionHelper")) {
            // Only messages with the prefix are kept, with the prefix removed; "callLua
            // sdk_self_exit()" becomes "sdk_self_exit()".
            if (item.msg.startsWith("callLua ")) {
                calls.add(item.msg.substring("callLua ".length()));
            }
        }
        return calls;
    }
}
