/*
 * Drives SdkHelper's init, login and logout from a started game activity, then checks what the
 * shared KuApiServer received and what reached Lua. The server and its recorded requests outlive a
 * single test, so each test reads request counts before acting and compares against them
 * afterwards. Server behaviour is switched with setForceUpdate, setFailure and stop, and each
 * switch is undone in a finally block so later tests get a normal server. Results that arrive
 * later are awaited with idleUntil conditions.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.click;
import static com.garvadex.ApiFlows.dialogView;
import static com.garvadex.ApiFlows.last;
import static com.garvadex.ApiFlows.next;
import static com.garvadex.ApiFlows.retryDialog;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.ApiFlows.toasted;
import static com.garvadex.AppTestSupport.idleUntil;
import static com.garvadex.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apiserver.KuApiServer;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.ui.activity.KuLoginActivity;
import com.jz.overseasdk.ui.activity.KuLoginKuThird2Activity;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** SDK init, login entry, guest login and logout against the API server stand-in, and the network-failure dialogs. */
@RunWith(AppTestRunner.class)
public class InitAndLoginTest {

    /**
     * Shared across tests, so counts are relative: each test reads a size first and asserts on the
     * difference.
     */
    private final KuApiServer server = AppTestSupport.server();

    /** /initApp ends in init success, a forced update for an old build, or init failure. */
    @Test
    public void initSucceedsForcesAnUpdateOrFails() {
        // Counted before startGame, which itself sends /initApp, so the assert below expects
        // exactly one more request.
        int inits = server.requests("/initApp").size();
        AppActivity game = startGame();
        assertEquals(inits + 1, server.requests("/initApp").size());
        assertEquals("1", last(server.requests("/initApp")).get("buildVersionNum"));
        // A successful init sends nothing to Lua; as the later tests show, login results are the
        // first Lua calls.
        assertTrue(luaCalls().isEmpty());

        // With a forced update configured, init shows the update dialog instead of succeeding, and
        // the dialog's version text and download button are read back.
        server.setForceUpdate(2, "2.0.0", "80MB", "https://example.com/game.apk");
        try {
            SdkHelper.onInitSDK();
            idleUntil(() -> dialogView("update_dialog_version_tv") != null);
            assertEquals("Version: 2.0.0", ApiFlows.<TextView>dialogView("update_dialog_version_tv").getText().toString());
            // The download button opens the configured package link as an ACTION_VIEW intent,
            // which Robolectric records instead of starting.
            dialogView("update_dialog_download_btn").performClick();
            Intent download = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://example.com/game.apk", download.getDataString());
        } finally {
            // Reset in finally so a failed assert does not leave every later init forcing an
            // update.
            server.setForceUpdate(0, "", "", "");
        }

        // A failure code on /initApp makes init toast its failure, and still nothing goes to Lua.
        server.setFailure("/initApp", 1009);
        try {
            SdkHelper.onInitSDK();
            idleUntil(() -> toasted("Initialization failed"));
            assertTrue(luaCalls().isEmpty());
        } finally {
            server.setFailure("/initApp", 0);
        }
    }

    /** With nothing saved the login screen opens; a saved guest logs in again by token; LOGIN_OPEN is reported. */
    @Test
    public void loginFollowsTheLastLoginType() {
        AppActivity game = startGame();
        // LOGIN_OPEN reports are /reportAction requests with actionType 5. They are counted before
        // either login, and two more are expected at the end, one per login.
        long opens = loginOpenReports();
        // Nothing saved: the login screen opens, where the guest logs in.
        ApiFlows.loginAsNewGuest(game);
        int logins = server.requests("/loginApplication").size();

        // With a guest now saved, login goes by token at once: no activity starts, and the second
        // Lua call is the login result.
        SdkHelper.login();
        idleUntil(() -> luaCalls().size() == 2);
        assertNull(shadowOf(game).getNextStartedActivity());
        Map<String, String> login = last(server.requests("/loginApplication"));
        assertEquals(logins + 1, server.requests("/loginApplication").size());
        // In these tests loginUserType is 7 for the token login and 1 for the name login.
        assertEquals("7", login.get("loginUserType"));
        assertEquals(SdkHelperUtils.getGuestLoginToken(game), login.get("loginToken"));
        assertTrue(luaCalls().get(1).startsWith("sdk_login_ok(" + SdkHelperUtils.getGuestUserId(game) + ","));
        // Each login reports LOGIN_OPEN (the app starts as a first install).
        idleUntil(() -> loginOpenReports() == opens + 2);
    }

    /** The tourist row registers a new guest, then logs in with the saved name; Lua gets sdk_login_ok. */
    @Test
    public void touristRowRegistersAGuestThenLogsInWithTheSavedName() {
        AppActivity game = startGame();
        SdkHelper.login();
        KuLoginActivity loginScreen = next(game, KuLoginActivity.class);
        int registers = server.requests("/registerAccount").size();

        // With no saved guest, the tourist row registers one (registerType 0) and logs it in,
        // which produces the first Lua call.
        click(loginScreen, "ku_login_activity_tourist_login_ll");
        idleUntil(() -> luaCalls().size() == 1);
        assertEquals(registers + 1, server.requests("/registerAccount").size());
        assertEquals("0", last(server.requests("/registerAccount")).get("registerType"));
        String name = SdkHelperUtils.getGuestAccountName(game);
        KuApiServer.Account guest = server.account(name);
        assertEquals(String.valueOf(guest.userId), SdkHelperUtils.getGuestUserId(game));
        String accessToken = KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginAccessToken();
        // sdk_login_ok carries the user id, the access token and the account name, in that order.
        assertEquals("sdk_login_ok(" + guest.userId + "," + accessToken + "," + name + ")", luaCalls().get(0));
        assertEquals(SdkHelperUtils.getResourceString(game, "ku_game_account_bind_tip"),
                ApiFlows.<TextView>dialogView("ku_tip_dialog_tip_tv").getText().toString());
        // The login screen closes, leaving the game activity with the bind tip in front.
        assertTrue(loginScreen.isFinishing());
        assertFalse(game.isFinishing());

        // SdkHelper.login would log the saved guest in by token without any screen (see
        // loginFollowsTheLastLoginType), so the login screen is opened through LoginManager2
        // directly.
        LoginManager2.getInstance().showLoginActivity(game);
        loginScreen = next(game, KuLoginActivity.class);
        click(loginScreen, "ku_login_activity_tourist_login_ll");
        idleUntil(() -> luaCalls().size() == 2);
        Map<String, String> login = last(server.requests("/loginApplication"));
        assertEquals(name, login.get("username"));
        assertEquals("1", login.get("loginUserType"));
        // No second registration happens; the saved guest name is reused.
        assertEquals(registers + 1, server.requests("/registerAccount").size());
        assertTrue(luaCalls().get(1).startsWith("sdk_login_ok(" + guest.userId + ","));
    }

    /** Logout tells Lua and clears the login; the next login shows the remembered account instead of logging in. */
    @Test
    public void logoutClearsTheLoginAndTheNextLoginWaits() {
        AppActivity game = startGame();
        ApiFlows.loginAsNewGuest(game);
        assertFalse(SdkHelperUtils.isLoginTokenEmpty());

        SdkHelper.logout();
        // An always-true condition only lets queued work run before the asserts.
        idleUntil(() -> true);
        assertEquals("sdk_logout()", last(luaCalls()));
        assertTrue(SdkHelperUtils.isLoginTokenEmpty());

        int logins = server.requests("/loginApplication").size();
        SdkHelper.login();
        // After logout, login opens the remembered-account screen and sends no login request, so
        // Lua's last call stays sdk_logout().
        next(game, KuLoginKuThird2Activity.class);
        idleUntil(() -> true);
        assertEquals(logins, server.requests("/loginApplication").size());
        assertEquals("sdk_logout()", last(luaCalls()));
    }

    /**
     * A request that can't reach the server shows the retry dialog: reconnect type 2 offers only a
     * retry, which sends the request again; type 1 adds a cancel, which ends the request as failed
     * (10001, here init failure).
     */
    @Test
    public void networkFailureOffersRetryOrCancel() {
        startGame();
        int inits = server.requests("/initApp").size();
        // Stopping the server makes the init request fail, which brings up the retry dialog. The
        // restart sits in finally so other tests get a server back even if the wait fails.
        server.stop();
        try {
            SdkHelper.onInitSDK();
            idleUntil(() -> retryDialog() != null);
        } finally {
            server.restart();
        }
        assertTrue(toasted("Network request failed"));
        AlertDialog retry = retryDialog();
        // The negative button is hidden, so retry is the only choice; clicking it resends
        // /initApp, which the restarted server accepts.
        assertEquals(View.GONE, retry.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Initialization successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inits + 1, server.requests("/initApp").size());

        server.stop();
        try {
            SdkHelper.onInitSDK();
            // The stored reconnect type is changed to 1 before the dialog appears, so the dialog
            // that comes up has a usable cancel button.
            KuLocalSaveManager.getInstance().getUsInitParams().networkErrorReconnectType = 1;
            idleUntil(() -> retryDialog() != null);
            retryDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idleUntil(() -> "Initialization failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.restart();
        }
        // Cancel dismisses the dialog and sends nothing, so the /initApp count is the same as
        // after the successful retry.
        assertNull(retryDialog());
        assertEquals(inits + 1, server.requests("/initApp").size());
    }

    private long loginOpenReports() {
        // Counts every actionType 5 report in the server's whole history; callers compare the
        // result against an earlier count.
        return server.requests("/reportAction").stream().filter(r -> "5".equals(r.get("actionType"))).count();
    }
}
