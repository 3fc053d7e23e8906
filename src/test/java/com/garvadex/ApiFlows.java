/*
 * These static helpers let the tests act as a user would. startGame comes first: it brings up the
 * shared server and waits for the SDK's init toast. Screens are then built one from another with
 * next, from the intent the previous activity recorded, and views are found by their tag on the
 * activity window or in the newest dialog. Any wait for asynchronous work goes through
 * AppTestSupport.idleUntil, which bounds it at ten seconds.
 */
package com.garvadex;

import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.ui.activity.KuLoginActivity;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps the tests share: the game started and the SDK initialized, the screens the app opens,
 * views found by tag, toasts and dialogs shown.
 */
public class ApiFlows {

    /** The game activity, as the launcher opens it, with the SDK initialized against the server. */
    public static AppActivity startGame() {
        // This call is made only for its side effect: the server must be listening before the SDK
        // sends its init request.
        AppTestSupport.server();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Init runs after the activity's setup, and the wait fails by timeout if the success toast
        // never appears.
        SdkHelper.onInitSDK();
        idleUntil(() -> toasted("Initialization successful"));
        return game;
    }

    /** Builds the screen that the activity started last, from the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The recorded start is taken from the shadow's queue; when nothing was started it is null
        // and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class names are compared first, so the wrong screen fails here rather than being built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The view with the tag on the activity's screen; fails if there is none. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String tag) {
        // The whole decor view is searched, and the first view whose tag equals the string is
        // returned.
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view == null) {
            throw new AssertionError("no view tagged " + tag);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public static void type(Activity activity, String tag, String text) {
        // The text is set directly and replaces any earlier text; an empty string clears the
        // field.
        ApiFlows.<TextView>view(activity, tag).setText(text);
    }

    public static void click(Activity activity, String tag) {
        // performClick runs the view's click listener synchronously on the test thread.
        view(activity, tag).performClick();
    }

    /** The intent with the account under "accountInfo", as the screens hand an account on. */
    public static Intent withAccount(Intent intent, KuLocalAccountInfo account) {
        Bundle bundle = new Bundle();
        // The key must match the one the screens read, and putSerializable compiles only because
        // the account type is Serializable.
        bundle.putSerializable("accountInfo", account);
        return intent.putExtras(bundle);
    }

    /** A guest's first login through the login screen, which SdkHelper.login opens when nothing is saved. */
    public static void loginAsNewGuest(AppActivity game) {
        SdkHelper.login();
        // This expects the plain login screen, so it holds only when no account is saved.
        Activity loginScreen = next(game, KuLoginActivity.class);
        // The Lua call count taken here lets the wait end on the first new call the guest login
        // makes.
        int calls = AppTestSupport.luaCalls().size();
        click(loginScreen, "ku_login_activity_tourist_login_ll");
        idleUntil(() -> AppTestSupport.luaCalls().size() > calls);
    }

    public static boolean toasted(String text) {
        // This matches any toast shown so far in the test, not only the latest one.
        return ShadowToast.showedToast(text);
    }

    public static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException, since the index would be -1.
        return list.get(list.size() - 1);
    }

    /** The dialogs showing now, oldest first. */
    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // The shadow's list also keeps dismissed dialogs, so only the ones still showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) showing.add(dialog);
        }
        return showing;
    }

    /** The view with the tag in the newest showing dialog that has one, or null. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V dialogView(String tag) {
        List<Dialog> showing = dialogs();
        // The loop walks backwards so the newest dialog holding the tag wins.
        for (int i = showing.size() - 1; i >= 0; i--) {
            View view = showing.get(i).getWindow().getDecorView().findViewWithTag(tag);
            if (view != null) return (V) view;
        }
        return null;
    }

    /** The network-failure dialog showing now, or null. */
    public static AlertDialog retryDialog() {
        for (Dialog dialog : dialogs()) {
            // String.valueOf turns a null title into "null", so dialogs without a title are
            // skipped instead of throwing.
            if (dialog instanceof AlertDialog && "Network connection failed".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
