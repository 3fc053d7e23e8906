package com.garvadex;

import static com.garvadex.ApiFlows.click;
import static com.garvadex.ApiFlows.last;
import static com.garvadex.ApiFlows.next;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.AppTestSupport.idleUntil;
import static com.garvadex.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.garvadex.sdk.SdkHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.activity.KuLoginActivity;
import com.jz.overseasdk.util.SdkHelperUtils;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import apiserver.KuApiServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook, Google and LINE logins from the login screen, each provider's screen
 * answering the activity that started it with the intent that screen returns; the server login,
 * the saved login and Lua; then, through the game activity (the saved login type), the cancel and
 * error paths.
 */
@RunWith(AppTestRunner.class)
public class ThirdPartyLoginTest {

    private final KuApiServer server = AppTestSupport.server();

    @Test
    public void facebookLoginAndItsCancelAndErrorPaths() throws Exception {
        AppActivity game = startGame();
        KuLoginActivity screen = openLoginScreen(game);

        IntentForResult fb = clickRow(screen, "ku_login_activity_fb_login_ll");
        assertEquals(FacebookActivity.class.getName(), fb.intent.getComponent().getClassName());
        shadowOf(screen).callOnActivityResult(fb.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("22001 Login cancelled", ShadowToast.getTextOfLatestToast());

        fb = clickRow(screen, "ku_login_activity_fb_login_ll");
        AccessToken token = new AccessToken("fb-access-token", FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singleton("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        shadowOf(screen).callOnActivityResult(fb.requestCode, Activity.RESULT_OK,
                facebookResult(fb.intent, "createTokenResult", token));
        JSONObject ext = loggedInWith("3");
        assertEquals("fb-user-1", ext.getString("accountID"));
        assertEquals("fb-access-token", ext.getString("token"));
        assertEquals(FacebookSdk.getApplicationId(), ext.getString("applicationId"));
        assertSavedAndHandedToLua(SdkHelperUtils.getFacebookUserId(game), SdkHelperUtils.getFacebookUserName(game));
        assertEquals("fb-user-1", SdkHelperUtils.getFacebookAccountId(game));
        assertEquals(KuLoginType.LOGIN_KU_FACEBOOK, SdkHelperUtils.getLastLoginType(game));

        // The saved login type sends the next login straight to Facebook from the game activity.
        SdkHelper.login();
        fb = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).callOnActivityResult(fb.requestCode, Activity.RESULT_OK,
                facebookResult(fb.intent, "createErrorResult", "access_denied", "Permissions error"));
        assertEquals("22002 access_denied: Permissions error", ShadowToast.getTextOfLatestToast());
        assertEquals(KuLoginType.LOGIN_KU_UNKNOWN, SdkHelperUtils.getLastLoginType(game));
    }

    @Test
    public void googleSignInAndItsFailureCode() throws Exception {
        AppActivity game = startGame();
        KuLoginActivity screen = openLoginScreen(game);

        IntentForResult signIn = clickRow(screen, "ku_login_activity_google_login_ll");
        assertEquals(9001, signIn.requestCode);
        // The sign-in screen returns the account under "googleSignInAccount"; the library keeps
        // accounts as this JSON and reads them back with the same factory.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-user-1\",\"displayName\":\"Gina\","
                + "\"tokenId\":\"g-id-token\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"obfuscatedIdentifier\":\"g-user-1\",\"grantedScopes\":[\"profile\",\"email\"]}");
        shadowOf(screen).callOnActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        JSONObject ext = loggedInWith("4");
        assertEquals("g-user-1", ext.getString("accountID"));
        assertEquals("Gina", ext.getString("accountName"));
        assertEquals("g-id-token", ext.getString("token"));
        assertSavedAndHandedToLua(SdkHelperUtils.getGoogleUserId(game), SdkHelperUtils.getGoogleUserName(game));
        assertEquals("g-user-1", SdkHelperUtils.getGoogleAccountId(game));
        assertEquals(KuLoginType.LOGIN_KU_GOOGLE, SdkHelperUtils.getLastLoginType(game));

        // Cancelled on the sign-in screen: its status code is shown.
        SdkHelper.login();
        signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(game).callOnActivityResult(9001, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals("signInResult:failed code= 12501", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineLoginAndItsCancelTip() throws Exception {
        AppActivity game = startGame();
        KuLoginActivity screen = openLoginScreen(game);

        IntentForResult line = clickRow(screen, "ku_login_activity_line_login_ll");
        assertEquals(9002, line.requestCode);
        assertEquals("1234567890", line.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        shadowOf(screen).callOnActivityResult(9002, Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_USER_ID, "U-line-1")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-access-token"));
        JSONObject ext = loggedInWith("6");
        assertEquals("U-line-1", ext.getString("accountID"));
        assertEquals("line-access-token", ext.getString("token"));
        assertSavedAndHandedToLua(SdkHelperUtils.getLineUserId(game), SdkHelperUtils.getLineUserName(game));
        assertEquals("U-line-1", SdkHelperUtils.getLineAccountId(game));

        SdkHelper.login();
        line = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9002, line.requestCode);
        shadowOf(game).callOnActivityResult(9002, Activity.RESULT_CANCELED, new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "CANCEL")
                .putExtra(LineLoginApi.EXTRA_ERROR_MESSAGE, "user cancelled"));
        assertEquals(" LineApiError{message='user cancelled'}", ShadowToast.getTextOfLatestToast());
    }

    /** A new install has no login type: SdkHelper.login opens the login screen. */
    private KuLoginActivity openLoginScreen(AppActivity game) {
        SdkHelper.login();
        return next(game, KuLoginActivity.class);
    }

    private static IntentForResult clickRow(Activity screen, String tag) {
        click(screen, tag);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Waits for Lua's sdk_login_ok; returns the userExt of the server login, checking its type. */
    private JSONObject loggedInWith(String loginUserType) throws Exception {
        idleUntil(() -> luaCalls().stream().anyMatch(c -> c.startsWith("sdk_login_ok(")));
        Map<String, String> login = last(server.requests("/loginApplication"));
        assertEquals(loginUserType, login.get("loginUserType"));
        return new JSONObject(login.get("userExt"));
    }

    private void assertSavedAndHandedToLua(String userId, String userName) {
        assertEquals(String.valueOf(server.account(userName).userId), userId);
        String call = last(luaCalls());
        assertTrue(call, call.matches("sdk_login_ok\\(" + userId + ",\\w+," + userName + "\\)"));
    }

    /**
     * What FacebookActivity returns: LoginFragment puts the LoginClient.Result, made by one of its
     * package-private factories for the request it was started with, under its result key.
     */
    private static Intent facebookResult(Intent started, String factory, Object... args) throws Exception {
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Object[] all = new Object[args.length + 1];
        all[0] = request;
        System.arraycopy(args, 0, all, 1, args.length);
        for (Method method : Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethods()) {
            if (method.getName().equals(factory) && method.getParameterCount() == all.length) {
                method.setAccessible(true);
                Bundle extras = new Bundle();
                extras.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) method.invoke(null, all));
                return new Intent().putExtras(extras);
            }
        }
        throw new AssertionError("no LoginClient.Result." + factory);
    }
}
