/*
 * Shows one remembered account (platform icon, name and bind state) and lets the user log in with
 * it, pick another saved account from a dropdown, go to the account/password screen, or open the
 * bind screen. loadAccount sets selectedAccount and loginType, either from an "accountInfo" intent
 * extra or, when there are no extras, from the stored values for the last login type. A dropdown
 * pick overwrites the same two fields. Every button action reads those fields, so whatever was
 * loaded or picked last is what gets logged in, passed on or bound. initViews must finish its view
 * lookups before loadAccount runs, since loadAccount writes into those views.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.AccountPopup;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.ArrayList;

public class KuLoginKuThird2Activity extends KuBaseActivity {
    private LinearLayout accountLayout;
    private ImageView spinnerImage;
    private ImageView accountImage;
    private TextView accountNameText;
    private Button loginButton;
    private Button switchAccountButton;
    private Button bindButton;
    private Button confirmBindButton;
    private LinearLayout unBindLayout;
    private LinearLayout bindLayout;
    private ImageView bindImage;
    private Button bindSwitchButton;
    private TextView bindText;
    private TextView titleText;

    /**
     * Null means the shown account came from stored last-login values. It is non-null when the
     * account came from the intent extra or the dropdown, and then that account's own login token
     * is used instead of the stored one.
     */
    private KuLocalAccountInfo selectedAccount = null;
    /**
     * False by default, so the first toggle switches the arrow to its up image.
     */
    private boolean spinnerOpen;
    private ArrayList<KuLocalAccountInfo> accountList;

    /**
     * Holds a KuLoginType constant that chooses which stored name, bind-flag and token getters are
     * read in loadAccount, openBindAccount and loginWithCurrentAccount.
     */
    private int loginType;


    /**
     * 生命周期 onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getResHelper().inflateLayout(KuLoginKuThird2Activity.this, "ku_sdk_login_third_platform2_activity_layout");
        setContentView(rootView);
        initViews(rootView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent call inside loadAccount sees the new extras
        // instead of those from the first launch.
        setIntent(intent);
        loadAccount(KuLoginKuThird2Activity.this);
    }

    private void loadAccount(final Activity activity) {

        // Kept for the dropdown, which lists these accounts.
        accountList = LoginManager2.getInstance().getLocalAccounts(activity);

        String name = "";
        int isBind = 1;

        // Any extras bundle is taken to hold an "accountInfo" entry, the same key that
        // openAccountLogin and openBindAccount write.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedAccount = (KuLocalAccountInfo) bundle.get("accountInfo");
            name = selectedAccount.getAccountName();
            isBind = selectedAccount.getIsBind();
            loginType = selectedAccount.getLoginType();
        } else {
            selectedAccount = null;
            // Without a passed account, the screen falls back to the last login type and reads
            // that platform's stored name and bind flag.
            loginType = SdkHelperUtils.getLastLoginType(activity);
            if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                name = SdkHelperUtils.getFacebookUserName(activity);
                isBind = SdkHelperUtils.getFacebookIsBind(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                name = SdkHelperUtils.getGoogleUserName(activity);
                isBind = SdkHelperUtils.getGoogleBind(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                name = SdkHelperUtils.getLineUserName(activity);
                isBind = SdkHelperUtils.getLineBind(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
                name = SdkHelperUtils.getSdkUserName(activity);
                // SDK accounts are always shown as bound, so the bind button stays hidden for
                // them.
                isBind = 1;
            } else {
                // Any type not matched above is shown as unbound (2). Only a guest gets a stored
                // name; every other type keeps an empty name.
                name = loginType == KuLoginType.LOGIN_KU_GUEST ? SdkHelperUtils.getGuestAccountName(activity) : "";
                isBind = 2;
            }
        }

        accountImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(loginType)));

        updateBindState(activity, isBind);

        // An empty name leaves the text view's current text in place rather than blanking it.
        if (!TextUtils.isEmpty(name)) {
            accountNameText.setText(name);
        }
    }

    /**
     * Opens the account/password screen and closes this one. The current selectedAccount is sent
     * as "accountInfo" so that screen can prefill it; with no selection no extras are sent, and
     * that screen falls back to the stored SDK name and password.
     */
    private void openAccountLogin() {

        Intent intent = new Intent(KuLoginKuThird2Activity.this, KuLoginKuThirdActivity.class);
        if (selectedAccount != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("accountInfo", selectedAccount);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * When nothing was selected, builds an account from the stored values for loginType so the
     * bind screen always receives an "accountInfo" extra. For example, a Google last login fills
     * user id, account id, name and token; Line gets no user id; and an SDK or unmatched type gets
     * only its login type. The built object is kept in selectedAccount.
     */
    private void openBindAccount(final Activity activity) {

        Intent intent = new Intent(this, KuAccountBindActivity.class);

        if (selectedAccount == null) {
            selectedAccount = new KuLocalAccountInfo();

            if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                selectedAccount.setUserId(SdkHelperUtils.getFacebookUserId(activity));
                selectedAccount.setAccount(SdkHelperUtils.getFacebookAccountId(activity));
                selectedAccount.setAccountName(SdkHelperUtils.getFacebookUserName(activity));
                selectedAccount.setLoginToken(SdkHelperUtils.getFacebookLoginToken(activity));
            } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                selectedAccount.setUserId(SdkHelperUtils.getGoogleUserId(activity));
                selectedAccount.setAccount(SdkHelperUtils.getGoogleAccountId(activity));
                selectedAccount.setAccountName(SdkHelperUtils.getGoogleUserName(activity));
                selectedAccount.setLoginToken(SdkHelperUtils.getGoogleLoginToken(activity));
            } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                selectedAccount.setAccount(SdkHelperUtils.getLineAccountId(activity));
                selectedAccount.setAccountName(SdkHelperUtils.getLineUserName(activity));
                selectedAccount.setLoginToken(SdkHelperUtils.getLineLoginToken(activity));
            } else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
                selectedAccount.setUserId(SdkHelperUtils.getGuestUserId(activity));
                selectedAccount.setAccountName(SdkHelperUtils.getGuestAccountName(activity));
                selectedAccount.setLoginToken(SdkHelperUtils.getGuestLoginToken(activity));
            }
            selectedAccount.setLoginType(loginType);
        }
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountInfo", selectedAccount);
        intent.putExtras(bundle);
        // The caller's class name is passed under "activityName" alongside the account.
        intent.putExtra("activityName", activity.getLocalClassName());

        startActivity(intent);
        finish();
    }

    /**
     * Looks views up by tag rather than id, sets their texts from string resources, and wires the
     * click handlers. It loads the account last, because loading needs the views found here.
     */
    private void initViews(View rootView) {

        titleText = (TextView) rootView.findViewWithTag("ku_login_third_platform2_activity_title_tv");
        accountNameText = (TextView) rootView.findViewWithTag("ku_login_activit_thrid_platform_account_tv");
        bindText = (TextView) rootView.findViewWithTag("ku_login_third_platform2_activity_bind_tv");

        loginButton = (Button) rootView.findViewWithTag("ku_login_thrid_platform2_activity_login_btn");
        switchAccountButton = (Button) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_switch_btn");
        bindButton = (Button) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_bind_btn");
        confirmBindButton = (Button) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_bind_bind_btn");
        bindSwitchButton = (Button) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_bind_switch_btn");

        spinnerImage = (ImageView) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_spinner_iv");
        accountImage = (ImageView) rootView.findViewWithTag("ku_login_activit_thrid_platform_account_iv");
        bindImage = (ImageView) rootView.findViewWithTag("ku_login_third_platform2_activity_bind_iv");

        accountLayout = (LinearLayout) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_ll");
        unBindLayout = (LinearLayout) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_unBind_ll");
        bindLayout = (LinearLayout) rootView.findViewWithTag("ku_login_thrid_platform2_activity_account_bind_ll");

        // confirmBindButton starts disabled and gets no click handler in this class.
        confirmBindButton.setEnabled(false);

        titleText.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_title_txt"));

        loginButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_login_txt"));
        switchAccountButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_account_switch_txt"));
        bindButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_account_bind_txt"));
        confirmBindButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_account_bind_txt"));
        bindSwitchButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom2_activity_account_switch_txt"));


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithCurrentAccount(KuLoginKuThird2Activity.this);
            }
        });

        // Both switch buttons, this one and the one in the bind layout, lead to the same
        // account/password screen.
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountLogin();
            }
        });

        bindSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountLogin();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindAccount(KuLoginKuThird2Activity.this);
            }
        });

        spinnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountDropdown();
            }
        });

        loadAccount(this);
    }

    /**
     * Flips the arrow up before showing the popup, and the dismiss listener flips it back, so the
     * arrow tracks whether the popup is showing. A pick updates the shown name and icon,
     * selectedAccount, loginType and the bind layouts, so the next login or bind uses the picked
     * account.
     */
    private void showAccountDropdown() {
        toggleSpinner();

        AccountPopup popup = new AccountPopup();
        popup.setWidth(300);
        popup.setAccountSelectListener(new AccountPopup.AccountSelectListener() {
            @Override
            public void onAccountSelected(KuLocalAccountInfo account) {
                accountNameText.setText(account.getAccountName());
                accountImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(account.getLoginType())));
                selectedAccount = account;
                loginType = account.getLoginType();

                updateBindState(KuLoginKuThird2Activity.this, account.getIsBind());
            }
        });

        popup.setDismissListener(new AccountPopup.DismissListener() {
            @Override
            public void onDismiss() {
                toggleSpinner();
            }
        });

        // Lists the accounts read in loadAccount and anchors the popup to accountLayout with no x
        // or y offset.
        popup.show(this, accountList).showAsDropDown(accountLayout, 0, 0);

    }

    /**
     * Each call inverts spinnerOpen, so calls must come in open/dismiss pairs for the arrow to
     * match the popup.
     */
    private void toggleSpinner() {
        spinnerOpen = !spinnerOpen;
        String imagePath = spinnerOpen ? "ku_arrow_up" : "ku_arrow_down";
        spinnerImage.setImageDrawable(getResHelper().getDrawable(imagePath));
    }

    /**
     * Starts from the stored token of the current platform, then replaces it with
     * selectedAccount's token whenever an account was passed in or picked. For example, a Facebook
     * last login with no selection sends the stored Facebook token, while a picked Google account
     * sends that account's own token. An unmatched type with no selection sends an empty token.
     */
    private void loginWithCurrentAccount(Activity activity) {

        String loginToken = "";
        if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            loginToken = SdkHelperUtils.getFacebookLoginToken(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
            loginToken = SdkHelperUtils.getGoogleLoginToken(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
            loginToken = SdkHelperUtils.getLineLoginToken(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
            loginToken = SdkHelperUtils.getGuestLoginToken(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
            loginToken = SdkHelperUtils.getSdkAccountLoginToken(activity);
        }

        if (selectedAccount != null) {
            loginToken = selectedAccount.getLoginToken();
        }

        LoginManager2.getInstance().loginWithToken(activity, loginToken, loginType, true);
    }

    /**
     * Only the value 1 counts as bound and shows the bound layout and icon. Any other value, such
     * as the 2 set for guests, shows the unbound layout with the bind button.
     */
    private void updateBindState(Activity activity, int isBind) {
        if (isBind == 1) {
            bindText.setText(SdkHelperUtils.getResourceString(activity, "ku_game_login_m2_activity_binding_txt"));
            unBindLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            bindImage.setVisibility(View.VISIBLE);
        } else {
            bindText.setText(SdkHelperUtils.getResourceString(activity, "ku_game_third_platfrom2_activity_bind_txt"));
            unBindLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            bindImage.setVisibility(View.GONE);
        }
    }
}
