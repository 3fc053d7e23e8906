/*
 * Walks the SDK's login activities the way a user would. Each screen is taken from the previous
 * activity's next started intent with next, its views are fetched with view, and taps go through
 * click. The @Before starts the game activity so every test begins from it. Tests seed saved
 * accounts through AccountStore or SdkHelperUtils, then check which screen opens, what its fields
 * show and which panels are visible. Toasts, popups and logs are read back from Robolectric's
 * shadows.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.click;
import static com.garvadex.ApiFlows.next;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.ApiFlows.view;
import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.db.AccountStore;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.activity.KuLoginActivity;
import com.jz.overseasdk.ui.activity.KuLoginKuThird2Activity;
import com.jz.overseasdk.ui.activity.KuLoginKuThirdActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The login screens, opened the way SdkHelper.login and the screens open them. */
@RunWith(AppTestRunner.class)
public class LoginScreensTest {

    private AppActivity game;

    @Before
    public void startGameAndInit() {
        game = startGame();
    }

    /** Account and password checks, and a saved account picked from the dropdown. */
    @Test
    public void ownAccountLoginChecksFieldsAndTakesTheTypeOfAPickedAccount() {
        // Two accounts saved on this device the way a login saves them.
        AccountStore.getInstance().saveAccount(game, "100001", "player01", "token-sdk", "secret01",
                KuLoginType.LOGIN_KU_SDK, 1, "");
        // The second saved account is a Facebook one with an empty password and a third-party id;
        // picking it later switches the form to the third-party password panel.
        AccountStore.getInstance().saveAccount(game, "100002", "Fb Player", "token-fb", "",
                KuLoginType.LOGIN_KU_FACEBOOK, 2, "fb-42");
        SdkHelper.login();
        KuLoginActivity choice = next(game, KuLoginActivity.class);
        // The own-account row on the choice screen leads to KuLoginKuThirdActivity.
        click(choice, "ku_login_activity_login_tv");
        KuLoginKuThirdActivity screen = next(choice, KuLoginKuThirdActivity.class);
        EditText account = view(screen, "ku_login_activity_kuthrid_account_et");
        EditText password = view(screen, "ku_login_activity_kuthird_pwd_et");
        // Baseline counts, so the checks below can show that no login request was sent and that
        // exactly three toasts appeared.
        int logins = AppTestSupport.server().requests("/loginApplication").size();
        int toasts = ShadowToast.shownToastCount();

        // With the account empty, the account toast comes first, before the password is looked at.
        click(screen, "ku_login_activity_kuthrid_login_btn");
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        account.setText("player01");
        // A password of only spaces is treated as no password.
        password.setText("   ");
        click(screen, "ku_login_activity_kuthrid_login_btn");
        assertEquals("Please enter your password (letters and digits)", ShadowToast.getTextOfLatestToast());
        // A non-empty password that contains a space and '!' still fails the check, because it
        // must be letters and digits only.
        password.setText("pass word!");
        click(screen, "ku_login_activity_kuthrid_login_btn");
        // Three taps gave three toasts; the count shows the last toast is a new one and not the
        // earlier text left over.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals("Please enter your password (letters and digits)", ShadowToast.getTextOfLatestToast());
        // Pending work runs first, then the check confirms none of the rejected attempts reached
        // /loginApplication.
        idleUntil(() -> true);
        assertEquals(logins, AppTestSupport.server().requests("/loginApplication").size());

        click(screen, "ku_login_activity_kuthrid_account_spinner_iv");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Idling lets the ListView lay out its rows before they are counted.
        idleUntil(() -> true);
        ListView list = popup.getContentView().findViewWithTag("ku_account_pop_list");
        assertEquals(2, list.getChildCount());
        View facebookRow = null;
        // Rows are matched by their account text, so the test does not depend on the order of the
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewWithTag("ku_account_pop_list_item_account_tv");
            if ("Fb Player".equals(name.getText().toString())) {
                facebookRow = list.getChildAt(i);
            }
        }
        // If no row matched, facebookRow is still null and this line throws.
        facebookRow.performClick();

        // Because of the picked account's saved type, choosing the Facebook account closes the
        // popup, fills in the name, and swaps the own password panel for the third-party one.
        assertFalse(popup.isShowing());
        assertEquals("Fb Player", account.getText().toString());
        assertEquals(View.GONE, view(screen, "ku_login_activity_kuthrid_mk_pwd_ll").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "ku_login_activity_kuthrid_third_pwd_ll").getVisibility());
    }

    /** The remembered account's panels follow isBind; switch opens own-account login. */
    @Test
    public void rememberedAccountShowsItsBindPanelAndSwitchesToOwnAccountLogin() {
        // A Facebook login saved unbound; after a logout there is no auto login.
        SdkHelperUtils.saveFacebookLogin(game, "100003", "fb-77", "Fb Friend", "token-fb", 2);
        SdkHelper.logout();
        SdkHelper.login();
        KuLoginActivity choice = next(game, KuLoginActivity.class);
        // With a Facebook login saved, the Facebook row opens the remembered-account screen
        // instead of logging in.
        click(choice, "ku_login_activity_fb_login_ll");
        KuLoginKuThird2Activity unbound = next(choice, KuLoginKuThird2Activity.class);
        assertEquals("Fb Friend", ApiFlows.<TextView>view(unbound, "ku_login_activit_thrid_platform_account_tv").getText().toString());
        // This saved account shows the unbound panel, and the bound panel is hidden.
        assertEquals(View.VISIBLE, view(unbound, "ku_login_thrid_platform2_activity_account_unBind_ll").getVisibility());
        assertEquals(View.GONE, view(unbound, "ku_login_thrid_platform2_activity_account_bind_ll").getVisibility());

        // Switch finishes the remembered screen and opens own-account login, with the same name
        // filled in and the third-party password panel shown, because the saved type is Facebook.
        click(unbound, "ku_login_thrid_platform2_activity_account_switch_btn");
        assertTrue(unbound.isFinishing());
        KuLoginKuThirdActivity own = next(unbound, KuLoginKuThirdActivity.class);
        assertEquals("Fb Friend", ApiFlows.<EditText>view(own, "ku_login_activity_kuthrid_account_et").getText().toString());
        assertEquals(View.VISIBLE, view(own, "ku_login_activity_kuthrid_third_pwd_ll").getVisibility());

        // An own account last logged in: login opens the remembered screen with the bound panel.
        SdkHelperUtils.saveSdkLogin(game, "100004", "player04", "secret04", "token-sdk");
        // Setting the last login type to the own account makes SdkHelper.login open the remembered
        // screen straight from the game activity, skipping the choice screen.
        SdkHelperUtils.saveLastLoginType(game, KuLoginType.LOGIN_KU_SDK);
        SdkHelper.login();
        KuLoginKuThird2Activity bound = next(game, KuLoginKuThird2Activity.class);
        assertEquals("player04", ApiFlows.<TextView>view(bound, "ku_login_activit_thrid_platform_account_tv").getText().toString());
        assertEquals(View.GONE, view(bound, "ku_login_thrid_platform2_activity_account_unBind_ll").getVisibility());
        assertEquals(View.VISIBLE, view(bound, "ku_login_thrid_platform2_activity_account_bind_ll").getVisibility());
        // Its greyed-out bind button does nothing.
        assertFalse(view(bound, "ku_login_thrid_platform2_activity_account_bind_bind_btn").isEnabled());
        click(bound, "ku_login_thrid_platform2_activity_account_bind_bind_btn");
        assertEquals(null, shadowOf(bound).getNextStartedActivity());
        // The bound panel's own switch button opens own-account login with the saved password
        // already filled in.
        click(bound, "ku_login_thrid_platform2_activity_account_bind_switch_btn");
        KuLoginKuThirdActivity ownSdk = next(bound, KuLoginKuThirdActivity.class);
        assertEquals("secret04", ApiFlows.<EditText>view(ownSdk, "ku_login_activity_kuthird_pwd_et").getText().toString());
    }

    /** The back key on the login screen tells Lua the login failed, and the server takes the failure report; other keys don't. */
    @Test
    public void backOnTheLoginScreenTellsLuaTheLoginFailed() {
        SdkHelper.login();
        KuLoginActivity login = next(game, KuLoginActivity.class);
        // Enter goes through dispatchKeyEvent without any Lua call; only back reports the failure.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(AppTestSupport.luaCalls().contains("sdk_login_failed()"));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppTestSupport.luaCalls().contains("sdk_login_failed()"));
        // The login-failure report (type 6, status 2) carries no known login token and is still taken.
        idleUntil(() -> reportAnswer() != null);
        assertEquals("上报成功:actionType-6", reportAnswer());
    }

    /** What LoginManager2 logged for the answer to a type 6 report: 上报成功 for requestCode 0, else 上报失败. */
    private static String reportAnswer() {
        // Returns the first KuGame log message that ends with the type 6 suffix. It is null until
        // the report's answer has been logged, which is the condition idleUntil waits on.
        return ShadowLog.getLogsForTag("KuGame").stream().map(item -> item.msg)
                .filter(msg -> msg.endsWith(":actionType-6")).findFirst().orElse(null);
    }
}
