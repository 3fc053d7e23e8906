/*
 * These tests drive the register, account-bind, change-password and web-page screens. Each test
 * builds its screen from an intent the way the app would, then feeds bad input one field at a
 * time. Every rejected press goes through assertTip, which requires exactly one new toast with the
 * expected text, so the order of the steps fixes the order in which each screen runs its checks.
 * Afterwards each test compares the shared server's request count with a baseline taken earlier,
 * which shows that no rejected press sent a request.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.click;
import static com.garvadex.ApiFlows.next;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.ApiFlows.type;
import static com.garvadex.ApiFlows.view;
import static com.garvadex.ApiFlows.withAccount;
import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.activity.KuAccountBindActivity;
import com.jz.overseasdk.ui.activity.KuChangePwdActivity;
import com.jz.overseasdk.ui.activity.KuLoginKuThird2Activity;
import com.jz.overseasdk.ui.activity.KuLoginKuThirdActivity;
import com.jz.overseasdk.ui.activity.KuRegisterKuActivity;
import com.jz.overseasdk.ui.activity.KuWebCommonActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register, bind, change password and the web page, each stopped at its checks. */
@RunWith(AppTestRunner.class)
public class AccountScreensTest {

    /**
     * Tags of the submit buttons that assertTip presses; each must match the layout's tag exactly,
     * or view throws.
     */
    private static final String REGISTER = "ku_register_activity_register_btn";
    private static final String BIND = "ku_account_bind_activity_bind_btn";
    private static final String CHANGE = "ku_change_pwd_activity_pwd_change_btn";

    /**
     * A fresh game activity is created before every test and serves only as the context for the
     * intents.
     */
    private AppActivity game;

    @Before
    public void startGameAndInit() {
        // startGame returns only after the init toast, so every test starts with an initialized
        // SDK.
        game = startGame();
    }

    /** Policy unchecked, account not 6-18 long, short password, unequal confirmation. */
    @Test
    public void registerChecksPolicyAccountAndPasswords() {
        // Opened from the own-account login screen's register button.
        KuLoginKuThirdActivity login = Robolectric.buildActivity(KuLoginKuThirdActivity.class,
                new Intent(game, KuLoginKuThirdActivity.class)).setup().get();
        // Pressing the button only records a started activity; next builds the register screen
        // from that recorded intent.
        click(login, "ku_login_activity_kuthrid_reigster_btn");
        KuRegisterKuActivity register = next(login, KuRegisterKuActivity.class);
        // The server lives for the whole JVM and earlier tests may already have registered, so the
        // final check compares against this count, not against zero.
        int registers = AppTestSupport.server().requests("/registerAccount").size();

        // This first click must leave the policy box unchecked, so the test relies on it starting
        // checked; the other fields are valid, so the policy tip is the only possible result.
        click(register, "ku_register_activity_private_cb");
        type(register, "ku_register_activity_account_et", "player12");
        type(register, "ku_register_activity_pwd_et", "secret12");
        type(register, "ku_register_activity_pwd_confirm_et", "secret12");
        assertTip(register, REGISTER, "Please agree to the Terms of Service and the Privacy Policy first");
        // The box is checked again so the next failures can come only from the account.
        click(register, "ku_register_activity_private_cb");
        // "pl12" has 4 characters, below the minimum of 6.
        type(register, "ku_register_activity_account_et", "pl12");
        assertTip(register, REGISTER, "The account must be 6 to 18 characters long");
        // "player12player12abc" has 19 characters, one over the maximum of 18, so both ends of the
        // range are probed.
        type(register, "ku_register_activity_account_et", "player12player12abc");
        assertTip(register, REGISTER, "The account must be 6 to 18 characters long");
        // The account goes back to 8 characters, so the 5-character "sec12" is the only fault
        // left.
        type(register, "ku_register_activity_account_et", "player12");
        type(register, "ku_register_activity_pwd_et", "sec12");
        assertTip(register, REGISTER, "The password must be at least 6 characters long");
        type(register, "ku_register_activity_pwd_et", "secret12");
        // Both passwords have 8 characters, so only their inequality can be reported.
        type(register, "ku_register_activity_pwd_confirm_et", "secret21");
        assertTip(register, REGISTER, "The two passwords do not match");
        // The condition is already true, so this only runs the main looper's pending tasks once
        // before the count.
        idleUntil(() -> true);
        assertEquals(registers, AppTestSupport.server().requests("/registerAccount").size());
    }

    /** Empty password first, then account length, then password length. */
    @Test
    public void bindChecksPasswordThenAccountThenPasswordLength() {
        // An unbound guest on the remembered-account screen, as LoginManager2 opens it, then its bind button.
        KuLocalAccountInfo guest = new KuLocalAccountInfo();
        // The guest reaches the screen through withAccount; its account name reappears on the bind
        // screen and is checked below.
        guest.setUserId("100013");
        guest.setAccountName("guest100013");
        guest.setPassword("guestpw");
        guest.setLoginToken("token-guest");
        guest.setLoginType(KuLoginType.LOGIN_KU_GUEST);
        guest.setIsBind(2);
        KuLoginKuThird2Activity remembered = Robolectric.buildActivity(KuLoginKuThird2Activity.class,
                withAccount(new Intent(game, KuLoginKuThird2Activity.class), guest)).setup().get();
        click(remembered, "ku_login_thrid_platform2_activity_account_bind_btn");
        KuAccountBindActivity bind = next(remembered, KuAccountBindActivity.class);
        assertEquals("guest100013",
                ApiFlows.<TextView>view(bind, "ku_account_bind_activity_account_third_platform_tv").getText().toString());
        // This is the baseline, for the same reason as the register count.
        int binds = AppTestSupport.server().requests("/bindAccount").size();

        // Both fields are empty, yet the password tip comes first, which fixes the password check
        // ahead of the account check.
        type(bind, "ku_account_bind_activity_account_et", "");
        type(bind, "ku_account_bind_activity_pwd_et", "");
        assertTip(bind, BIND, "Please fill in the password");
        // "pw" fills the password, so the empty account now fails its 6-18 length check before the
        // 2-character password is judged.
        type(bind, "ku_account_bind_activity_pwd_et", "pw");
        assertTip(bind, BIND, "The account must be 6 to 18 characters long");
        // "player13" has 8 characters, so only the short password remains to fail.
        type(bind, "ku_account_bind_activity_account_et", "player13");
        assertTip(bind, BIND, "The password must be at least 6 characters long");
        idleUntil(() -> true);
        assertEquals(binds, AppTestSupport.server().requests("/bindAccount").size());
    }

    /** All filled, new password long enough, confirmation equal, new differs from old. */
    @Test
    public void changePasswordChecksInTheCodesOrder() {
        // Only the id, name and login type are set, so the old password the screen compares
        // against can only come from the typed field.
        KuLocalAccountInfo own = new KuLocalAccountInfo();
        own.setUserId("100014");
        own.setAccountName("player14");
        own.setLoginType(KuLoginType.LOGIN_KU_SDK);
        KuChangePwdActivity change = Robolectric.buildActivity(KuChangePwdActivity.class,
                withAccount(new Intent(game, KuChangePwdActivity.class), own)).setup().get();
        int changes = AppTestSupport.server().requests("/changePassword").size();

        // The old field is left empty while the new and confirm fields are short and unequal, so
        // the emptiness check must run first.
        type(change, "ku_change_pwd_activity_pwd_new_et", "abc");
        type(change, "ku_change_pwd_activity_pwd_confirm_et", "abd");
        assertTip(change, CHANGE, "Please fill in the password");
        // With all three fields filled, the 3-character "abc" fails the length check before the
        // abc/abd mismatch is reached.
        type(change, "ku_change_pwd_activity_pwd_old_et", "secret14");
        assertTip(change, CHANGE, "The password must be at least 6 characters long");
        // Two 8-character values that differ leave only the confirmation check to fail.
        type(change, "ku_change_pwd_activity_pwd_new_et", "secret15");
        type(change, "ku_change_pwd_activity_pwd_confirm_et", "secret16");
        assertTip(change, CHANGE, "The two new passwords do not match");
        // The new password equals the typed old one, "secret14", and the confirmation matches, so
        // only the must-differ check can fire.
        type(change, "ku_change_pwd_activity_pwd_new_et", "secret14");
        type(change, "ku_change_pwd_activity_pwd_confirm_et", "secret14");
        assertTip(change, CHANGE, "The new password must differ from the old one");
        idleUntil(() -> true);
        assertEquals(changes, AppTestSupport.server().requests("/changePassword").size());
    }

    /** The load_url page is loaded without the location; back (with no history) and close finish the screen. */
    @Test
    public void webPageLoadsItsUrlAndBackAndCloseFinishIt() {
        // The value is compared only with the WebView's last loaded url, so it must match exactly
        // as given.
        String url = "http://127.0.0.1:18765/web/clause";
        // The whole scenario runs once per closing button, with a new activity each time, because
        // the first pass finishes its screen.
        for (String button : new String[] {"webcommon_content_back_im", "webcommon_content_close_im"}) {
            // The url reaches the screen only as the "load_url" extra.
            KuWebCommonActivity web = Robolectric.buildActivity(KuWebCommonActivity.class,
                    new Intent(game, KuWebCommonActivity.class).putExtra("load_url", url)).setup().get();
            WebView page = view(web, "webcommon_content_wv");
            // Robolectric's WebView shadow records the url passed to loadUrl.
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // A page that asks for the location is not given it.
            boolean[] granted = {true};
            // The one-element array lets the lambda write a result; it starts true, so a client
            // that never answers the callback also fails the assertion.
            page.getWebChromeClient().onGeolocationPermissionsShowPrompt(url, (origin, allow, retain) -> granted[0] = allow);
            assertFalse(granted[0]);
            // The back key is kept from closing the page; only its buttons do.
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(web.isFinishing());
            click(web, button);
            // The button tag is the failure message, so a failure shows which pass broke.
            assertTrue(button, web.isFinishing());
        }
    }

    /** Presses the button and expects this tip as the newest toast. */
    private static void assertTip(Activity screen, String button, String tip) {
        // The count is taken before the click, so a press that shows no toast, or two toasts,
        // fails even when the latest text happens to match.
        int toasts = ShadowToast.shownToastCount();
        click(screen, button);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }
}
