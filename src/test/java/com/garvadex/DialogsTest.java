/*
 * These tests cover three dialogs the app shows. Exit is run twice: the positive button must leave
 * Lua uncalled, and the neutral Exit button must reach it. The bind tip is built on the game
 * activity the SDK keeps, and it must add one shown dialog even when show is called twice. The
 * forced update configures the shared server before init, finds the update dialog by its title
 * tag, and resets the server in finally so later tests see a normal init.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apiserver.KuApiServer;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.ui.BindTipDialog;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The exit dialog, the bind-tip dialog and the forced-update dialog. */
@RunWith(AppTestRunner.class)
public class DialogsTest {

    /** Exit shows the dialog; its cancel keeps the game, its exit button tells Lua. */
    @Test
    public void exitDialogTellsLuaOnlyOnItsExitButton() {
        startGame();
        SdkHelper.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage().toString());
        // The positive button is the one that must not reach Lua.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is drained so any call the button posted would already be logged before the
        // check.
        idleUntil(() -> true);
        assertFalse(AppTestSupport.luaCalls().contains("sdk_self_exit()"));

        // A second exit opens a new dialog, which getLatestAlertDialog picks up.
        SdkHelper.exit();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The wait ends once the call is logged, and times out if the Exit button never reaches
        // Lua.
        idleUntil(() -> AppTestSupport.luaCalls().contains("sdk_self_exit()"));
    }

    /** The bind tip on the game activity, as a guest login opens it, once; its close button closes it. */
    @Test
    public void bindTipDialogShowsItsTipAndCloses() {
        startGame();
        // Earlier dialogs stay in the shadow's list, so the check counts from this baseline.
        int shown = ShadowDialog.getShownDialogs().size();
        BindTipDialog bindTip = new BindTipDialog(KuLocalSaveManager.getInstance().getGameActivity());
        bindTip.show();
        // A second show on the same dialog must not add another entry; the count rises by one
        // only.
        bindTip.show();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(android.R.id.content).findViewWithTag("ku_tip_dialog_tip_tv");
        assertEquals("You are playing as a guest. Bind an account to keep your progress.", tip.getText().toString());
        dialog.findViewById(android.R.id.content).findViewWithTag("ku_tip_dialog_close_btn").performClick();
        // The close button dismisses the dialog synchronously, with no looper idle needed.
        assertFalse(dialog.isShowing());
    }

    /** A forced update from /initApp shows the update dialog with its texts; download opens the url. */
    @Test
    public void forcedUpdateShowsTheUpdateDialog() {
        KuApiServer server = AppTestSupport.server();
        // The server is told to answer init with a forced update; the same server serves every
        // later test, hence the reset in finally.
        server.setForceUpdate(Integer.MAX_VALUE, "2.0.0", "85MB", "https://example.com/security.apk");
        try {
            // No init success here: the update dialog ends the init.
            AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
            SdkHelper.onInitSDK();
            idleUntil(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            View content = dialog.findViewById(android.R.id.content);
            assertEquals("Security has a new version", text(content, "update_dialog_title_tv"));
            assertEquals("Version: 2.0.0", text(content, "update_dialog_version_tv"));
            assertEquals("Size: 85MB", text(content, "update_dialog_size_tv"));
            assertEquals("Download", text(content, "update_dialog_download_btn"));
            // A forced update can't be backed out of.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            content.findViewWithTag("update_dialog_download_btn").performClick();
            // Download starts an ACTION_VIEW intent on the game activity carrying the configured
            // apk url.
            Intent download = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://example.com/security.apk", download.getDataString());
        } finally {
            server.setForceUpdate(0, "", "", "");
        }
    }

    /** The shown dialog holding the update layout, or null. */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.findViewById(android.R.id.content);
            // Dismissed dialogs and dialogs whose content lacks the title tag are skipped, so the
            // first showing update dialog wins.
            if (dialog.isShowing() && content != null && content.findViewWithTag("update_dialog_title_tv") != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(View content, String tag) {
        // A missing tag gives null here, so the cast or getText fails with NullPointerException.
        return ((TextView) content.findViewWithTag(tag)).getText().toString();
    }
}
