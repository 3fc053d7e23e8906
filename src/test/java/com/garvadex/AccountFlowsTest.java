/*
 * Robolectric tests that drive the SDK's account screens against a local KuApiServer and check
 * three outcomes after each step: the requests and accounts the server recorded, the Lua calls the
 * game received, and the login state the app saved. Each test starts the game with startGame,
 * moves between screens with next, click and type, and waits for asynchronous replies with
 * idleUntil. Lua call counts are cumulative within a test, so every wait names the total expected
 * so far, including calls made by earlier steps.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.click;
import static com.garvadex.ApiFlows.last;
import static com.garvadex.ApiFlows.next;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.ApiFlows.type;
import static com.garvadex.ApiFlows.withAccount;
import static com.garvadex.AppTestSupport.idleUntil;
import static com.garvadex.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import apiserver.KuApiServer;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.activity.KuAccountBindActivity;
import com.jz.overseasdk.ui.activity.KuChangePwdActivity;
import com.jz.overseasdk.ui.activity.KuLoginActivity;
import com.jz.overseasdk.ui.activity.KuLoginKuThird2Activity;
import com.jz.overseasdk.ui.activity.KuLoginKuThirdActivity;
import com.jz.overseasdk.ui.activity.KuPrivatePolicyActivity;
import com.jz.overseasdk.ui.activity.KuRegisterKuActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * End to end: each account screen changes what the server holds and what the app
 * keeps (saved login, local account table); the terms and privacy pages come from the server.
 */
@RunWith(AppTestRunner.class)
public class AccountFlowsTest {

    /**
     * account(name) returns the server's live account object, or null for an unknown name;
     * requests(path) lists the parameters of each recorded request to that path.
     */
    private final KuApiServer server = AppTestSupport.server();

    /** The register screen (from the login screens) registers the account and logs it in. */
    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        AppActivity game = startGame();
        // Reached through the login screens, as a user would reach it, via openRegisterScreen.
        KuRegisterKuActivity register = openRegisterScreen(game);
        // The name takes the form encoding and the sign through characters that need escaping.
        fillRegister(register, "new player&1", "secret1", "secret2");
        // With a mismatched confirmation, the screen shows its password tip and the server ends up
        // with no such account.
        assertEquals(SdkHelperUtils.getResourceString(game, "ku_game_register_pwd_activity_pwd_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(server.account("new player&1"));

        fillRegister(register, "new player&1", "secret1", "secret1");
        // One Lua call: the login that follows registration.
        idleUntil(() -> luaCalls().size() == 1);
        assertEquals("1", last(server.requests("/registerAccount")).get("registerType"));
        KuApiServer.Account account = server.account("new player&1");
        // The server keeps the password in Base64 form, c2VjcmV0MQ== for secret1, and marks a
        // registered account as bound.
        assertEquals(encoded("secret1"), account.password);
        assertEquals(1, account.isBind);
        // The Lua call joins user id, access token and name with commas, and the name keeps its
        // space and & unescaped.
        assertEquals("sdk_login_ok(" + account.userId + "," + accessToken() + ",new player&1)", luaCalls().get(0));
        // The saved login keeps the typed password, not the server's Base64 form.
        assertSavedSdkLogin(game, account, "secret1");
    }

    /** The password screen sends the typed password; a wrong one gets the server's answer. */
    @Test
    public void passwordLoginLogsInWithTheTypedPassword() {
        AppActivity game = startGame();
        KuApiServer.Account account = register(game, "pwdlogin1", "secret1");
        // Opened directly rather than through the login screen, and it starts with the last
        // account's name filled in.
        KuLoginKuThirdActivity screen = Robolectric.buildActivity(KuLoginKuThirdActivity.class,
                new Intent(game, KuLoginKuThirdActivity.class)).setup().get();
        assertEquals("pwdlogin1", ApiFlows.<TextView>view(screen, "ku_login_activity_kuthrid_account_et").getText().toString());

        // A wrong password shows the server's message as a toast and leaves the screen open.
        type(screen, "ku_login_activity_kuthird_pwd_et", "wrong12");
        click(screen, "ku_login_activity_kuthrid_login_btn");
        idleUntil(() -> "wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, "ku_login_activity_kuthird_pwd_et", "secret1");
        click(screen, "ku_login_activity_kuthrid_login_btn");
        // Two calls: the registration's login and this one.
        idleUntil(() -> luaCalls().size() == 2);
        // Password login is loginUserType 2 and sends the password Base64-encoded.
        assertEquals("2", last(server.requests("/loginApplication")).get("loginUserType"));
        assertEquals(encoded("secret1"), last(server.requests("/loginApplication")).get("password"));
        assertEquals("sdk_login_ok(" + account.userId + "," + accessToken() + ",pwdlogin1)", luaCalls().get(1));
        // A successful login closes the screen.
        assertTrue(screen.isFinishing());
        assertSavedSdkLogin(game, account, "secret1");
    }

    /** After a logout the remembered own account logs in again by its token. */
    @Test
    public void rememberedAccountLogsInByToken() {
        AppActivity game = startGame();
        KuApiServer.Account account = register(game, "tokenlogin1", "secret1");
        // Saved by the registration's login; the token login must send exactly this value.
        String token = SdkHelperUtils.getSdkAccountLoginToken(game);
        SdkHelper.logout();
        SdkHelper.login();
        // With a remembered account, login opens the remembered-account screen instead of the
        // login screen.
        KuLoginKuThird2Activity screen = next(game, KuLoginKuThird2Activity.class);
        assertEquals("tokenlogin1", ApiFlows.<TextView>view(screen, "ku_login_activit_thrid_platform_account_tv").getText().toString());

        click(screen, "ku_login_thrid_platform2_activity_login_btn");
        // Three calls: the registration's login, one more from the logout and login steps, and
        // this token login.
        idleUntil(() -> luaCalls().size() == 3);
        // Token login is loginUserType 7.
        assertEquals("7", last(server.requests("/loginApplication")).get("loginUserType"));
        assertEquals(token, last(server.requests("/loginApplication")).get("loginToken"));
        assertEquals("sdk_login_ok(" + account.userId + "," + accessToken() + ",tokenlogin1)", luaCalls().get(2));
        assertSavedSdkLogin(game, account, "secret1");

        // Opened on another account, then handed a new intent without one: the last login's account logs in.
        KuLocalAccountInfo other = new KuLocalAccountInfo();
        // An account the server does not know, holding only a token and the guest type.
        other.setLoginToken("token-other");
        other.setLoginType(KuLoginType.LOGIN_KU_GUEST);
        ActivityController<KuLoginKuThird2Activity> reopened = Robolectric.buildActivity(KuLoginKuThird2Activity.class,
                withAccount(new Intent(game, KuLoginKuThird2Activity.class), other)).setup();
        // The new intent carries no accountInfo extra, so the screen falls back to the last saved
        // login instead of other.
        reopened.newIntent(new Intent(game, KuLoginKuThird2Activity.class));
        // Read again because the token login above may have replaced the saved token.
        token = SdkHelperUtils.getSdkAccountLoginToken(game);
        click(reopened.get(), "ku_login_thrid_platform2_activity_login_btn");
        idleUntil(() -> luaCalls().size() == 4);
        assertEquals(token, last(server.requests("/loginApplication")).get("loginToken"));
        // The login is for tokenlogin1, not the account the screen was first opened with.
        assertEquals("sdk_login_ok(" + account.userId + "," + accessToken() + ",tokenlogin1)", luaCalls().get(3));
    }

    /** A guest binds a name and password from the remembered-account screen and logs in as that account. */
    @Test
    public void guestBindsAnAccountAndLogsInAgain() {
        AppActivity game = startGame();
        // Creates a guest account on the server and logs in as it, giving the first sdk_login_ok.
        ApiFlows.loginAsNewGuest(game);
        String guestName = SdkHelperUtils.getGuestAccountName(game);
        int userId = server.account(guestName).userId;
        SdkHelper.logout();
        SdkHelper.login();
        // The remembered screen now shows the guest, and its bind button leads to the bind screen.
        KuLoginKuThird2Activity remembered = next(game, KuLoginKuThird2Activity.class);
        click(remembered, "ku_login_thrid_platform2_activity_account_bind_btn");
        KuAccountBindActivity bind = next(remembered, KuAccountBindActivity.class);

        type(bind, "ku_account_bind_activity_account_et", "boundguest1");
        type(bind, "ku_account_bind_activity_pwd_et", "secret1");
        click(bind, "ku_account_bind_activity_bind_btn");
        // Only sdk_login_ok calls are counted, so other Lua calls in between do not shift the
        // wait: the guest login comes first and the bound login second.
        idleUntil(() -> luaCalls().stream().filter(c -> c.startsWith("sdk_login_ok")).count() == 2);
        KuApiServer.Account account = server.account("boundguest1");
        // Binding renames the guest's account in place: it keeps the same user id, takes the new
        // name and password, and the guest name is gone.
        assertEquals(userId, account.userId);
        assertEquals(encoded("secret1"), account.password);
        assertEquals(1, account.isBind);
        assertNull(server.account(guestName));
        assertEquals("sdk_login_ok(" + userId + "," + accessToken() + ",boundguest1)", last(luaCalls()));
        // Locally the guest name is cleared, and the last login becomes an own-account login under
        // the new name.
        assertEquals("", SdkHelperUtils.getGuestAccountName(game));
        assertEquals(KuLoginType.LOGIN_KU_SDK, SdkHelperUtils.getLastLoginType(game));
        assertEquals("boundguest1", SdkHelperUtils.getSdkUserName(game));
        // The local account row, keyed by user id, now carries the bound name and the bind flag.
        KuLocalAccountInfo saved = LoginManager2.getInstance().findLocalAccount(game, String.valueOf(userId));
        assertEquals("boundguest1", saved.getAccountName());
        assertEquals(1, saved.getIsBind());
    }

    /** The change-password screen changes the password on the server and in the saved login, then logs in again. */
    @Test
    public void changePasswordUpdatesServerAndSavedLogin() {
        AppActivity game = startGame();
        KuApiServer.Account account = register(game, "changepwd1", "secret1");
        // The screen takes the local account row as its accountInfo extra and, as activityName,
        // the game's class name in the form KuBaseActivity.backToActivity resolves.
        Intent intent = withAccount(new Intent(game, KuChangePwdActivity.class),
                LoginManager2.getInstance().findLocalAccount(game, String.valueOf(account.userId)));
        intent.putExtra("activityName", game.getLocalClassName());
        KuChangePwdActivity screen = Robolectric.buildActivity(KuChangePwdActivity.class, intent).setup().get();

        // The old password, then the new one twice.
        type(screen, "ku_change_pwd_activity_pwd_old_et", "secret1");
        type(screen, "ku_change_pwd_activity_pwd_new_et", "secret2");
        type(screen, "ku_change_pwd_activity_pwd_confirm_et", "secret2");
        click(screen, "ku_change_pwd_activity_pwd_change_btn");
        // Two calls: the registration's login and the login that follows the change.
        idleUntil(() -> luaCalls().size() == 2);
        // account is the server's live object, fetched before the change, so its password field
        // shows the change directly.
        assertEquals(encoded("secret2"), account.password);
        assertEquals("changepwd1", last(server.requests("/changePassword")).get("username"));
        // The login after the change uses the saved token, loginUserType 7, not the new password.
        assertEquals("7", last(server.requests("/loginApplication")).get("loginUserType"));
        assertEquals("sdk_login_ok(" + account.userId + "," + accessToken() + ",changepwd1)", luaCalls().get(1));
        // The saved login now holds the new password.
        assertSavedSdkLogin(game, account, "secret2");
    }

    /** The privacy link on the login screen and the terms link on the register screen show the server's pages. */
    @Test
    public void termsAndPrivacyPagesComeFromTheServer() {
        AppActivity game = startGame();
        SdkHelper.login();
        KuLoginActivity login = next(game, KuLoginActivity.class);
        click(login, "ku_login_activity_private_policy_tv");
        KuPrivatePolicyActivity privacy = next(login, KuPrivatePolicyActivity.class);
        // The WebView is filled asynchronously, and page stays null until loadDataWithBaseURL is
        // called.
        idleUntil(() -> page(privacy) != null);
        // The page is in the language set at init (the request's language header).
        assertTrue(page(privacy), page(privacy).contains("lang=\"US\"") && page(privacy).contains("<h1>Privacy Policy</h1>"));
        // Opening the screen fetched the page exactly once.
        assertEquals(1, server.requests("/web/privacy").size());
        // Its back arrow returns to the screen that opened it, here the login screen.
        click(privacy, "ku_game_private_policy_activity_policy_back_iv");
        next(privacy, KuLoginActivity.class);

        // openRegisterScreen calls SdkHelper.login again, starting from the game activity.
        KuRegisterKuActivity register = openRegisterScreen(game);
        click(register, "ku_register_activity_service_tv");
        KuPrivatePolicyActivity terms = next(register, KuPrivatePolicyActivity.class);
        idleUntil(() -> page(terms) != null);
        assertTrue(page(terms), page(terms).contains("<h1>Terms of Service</h1>"));
        click(terms, "ku_game_private_policy_activity_policy_back_iv");
        // Going back from the terms page lands on the register screen, the one that opened it.
        next(terms, KuRegisterKuActivity.class);
    }

    /** The register screen as the user reaches it: login screen, own-account login, register. */
    private static KuRegisterKuActivity openRegisterScreen(AppActivity game) {
        // Each step waits through next for the screen that the click started.
        SdkHelper.login();
        KuLoginActivity login = next(game, KuLoginActivity.class);
        click(login, "ku_login_activity_login_tv");
        KuLoginKuThirdActivity account = next(login, KuLoginKuThirdActivity.class);
        click(account, "ku_login_activity_kuthrid_reigster_btn");
        return next(account, KuRegisterKuActivity.class);
    }

    /**
     * Types the name, password and confirmation and presses register; it does not wait for the
     * reply.
     */
    private static void fillRegister(Activity register, String name, String password, String confirm) {
        type(register, "ku_register_activity_account_et", name);
        type(register, "ku_register_activity_pwd_et", password);
        type(register, "ku_register_activity_pwd_confirm_et", confirm);
        click(register, "ku_register_activity_register_btn");
    }

    /** A new own account, registered and logged in through the register screen. */
    private KuApiServer.Account register(AppActivity game, String name, String password) {
        // Counting first lets the wait accept any new Lua call, however many calls earlier steps
        // made; a failed registration returns null.
        int calls = luaCalls().size();
        fillRegister(openRegisterScreen(game), name, password, password);
        idleUntil(() -> luaCalls().size() > calls);
        return server.account(name);
    }

    /** The saved own-account login and its row in the local account table match the server's account. */
    private static void assertSavedSdkLogin(AppActivity game, KuApiServer.Account account, String password) {
        // SdkHelperUtils keeps the user id as text, hence the conversion.
        String userId = String.valueOf(account.userId);
        assertEquals(userId, SdkHelperUtils.getSdkUserId(game));
        assertEquals(account.username, SdkHelperUtils.getSdkUserName(game));
        assertEquals(password, SdkHelperUtils.getSdkAccountPassword(game));
        // The saved token must equal the one in the SDK's in-memory login info.
        assertEquals(KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken(), SdkHelperUtils.getSdkAccountLoginToken(game));
        assertEquals(KuLoginType.LOGIN_KU_SDK, SdkHelperUtils.getLastLoginType(game));
        // The same account's row in the local account table, looked up by user id, must agree too.
        KuLocalAccountInfo saved = LoginManager2.getInstance().findLocalAccount(game, userId);
        assertEquals(account.username, saved.getAccountName());
        assertEquals(password, saved.getPassword());
        assertEquals(KuLoginType.LOGIN_KU_SDK, saved.getLoginType());
    }

    private static String page(Activity screen) {
        WebView web = ApiFlows.view(screen, "ku_game_private_policy_activity_policy_wb");
        // getLastLoadDataWithBaseURL is null until the page screen loads data, which lets
        // idleUntil poll for it.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String accessToken() {
        // Read from the current login info, so it matches only the most recent login.
        return KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginAccessToken();
    }

    private static String encoded(String password) {
        // Base64 without line breaks of the password's bytes in the platform charset; secret1
        // gives c2VjcmV0MQ==.
        return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
    }
}
