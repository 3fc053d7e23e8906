/*
 * Login form for SDK accounts by name and password that can also hold a remembered third-party or
 * guest account; for those, the password row is swapped for a different layout. loadAccount
 * prefills from an "accountInfo" extra or from the stored SDK name and password. A dropdown pick
 * or typing a new name changes loginType, and updateLoginTypeLayout keeps the visible layout in
 * step with it. login sends a password login for the SDK type and a token login for every other
 * type. The text watcher is attached after the prefill, so the prefill itself never resets the
 * type.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class KuLoginKuThirdActivity extends KuBaseActivity {

    private Activity hostActivity; // 所在 activity
    
    // 切换账号、登录控件
    private ImageView accountImage;
    private EditText accountEdit;
    private ImageView spinnerImage;
    private EditText passwordEdit;
    private CheckBox passwordToggle;
    private TextView passwordLabel;
    private Button registerButton;
    private Button loginButton;
    private TextView otherLoginText;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private LinearLayout thirdPasswordLayout;

    // 文本框状态
    private String lastText;
    /**
     * Text before and after each edit, written by the account field's watcher and compared once
     * the edit ends to detect a real change.
     */
    private String currentText;

    /**
     * Set from the intent extra or a dropdown pick; when non-null, its token overrides the stored
     * one in token logins.
     */
    private KuLocalAccountInfo selectedAccount = null;
    private ArrayList<KuLocalAccountInfo> accountList = null;

    private int loginType; // 记录当前登录方式
    /**
     * False by default; toggled once when the dropdown opens and once when it is dismissed.
     */
    private boolean spinnerOpen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hostActivity = KuLoginKuThirdActivity.this;

        View rootView = getResHelper().inflateLayout(KuLoginKuThirdActivity.this,
                "ku_sdk_login_kuthird_platform_activity_layout");
        setContentView(rootView);
        initViews(rootView);
    }

    /**
     * 加载本地账号
     */
    private void loadAccount(final Activity activity) {

        accountList = LoginManager2.getInstance().getLocalAccounts(activity);

        // With no saved accounts the dropdown arrow is hidden, so the popup cannot be opened on an
        // empty list.
        if (accountList.size() <= 0) {
            spinnerImage.setVisibility(View.GONE);
        }

        String name = "";
        String password = "";
        // Both fields are cleared first, so a missing name or password below leaves them empty.
        accountEdit.setText("");
        passwordEdit.setText("");


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedAccount = (KuLocalAccountInfo) bundle.get("accountInfo");
            name = selectedAccount.getAccountName();

            loginType = selectedAccount.getLoginType();
            // Only SDK accounts carry a password to prefill; for other types the password row is
            // hidden anyway.
            if (loginType == KuLoginType.LOGIN_KU_SDK) {
                password = selectedAccount.getPassword();
            }
        } else {
            // No extras means a plain SDK login, prefilled with the stored SDK name and password.
            name = SdkHelperUtils.getSdkUserName(activity);
            password = SdkHelperUtils.getSdkAccountPassword(activity);

            loginType = KuLoginType.LOGIN_KU_SDK;
        }

        updateLoginTypeLayout(loginType);
        accountImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(loginType)));

        if (!TextUtils.isEmpty(name)) {
            accountEdit.setText(name);
        }

        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
        }
    }

    /**
     * The SDK type shows the password row and hides the third-party row; every other type does the
     * reverse.
     */
    private void updateLoginTypeLayout(int type) {
        if (type == KuLoginType.LOGIN_KU_SDK) {
            passwordLayout.setVisibility(View.VISIBLE);
            thirdPasswordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            thirdPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View rootView) {

        accountImage = (ImageView) rootView.findViewWithTag("ku_login_activity_kuthrid_account_iv");
        accountEdit = (EditText) rootView.findViewWithTag("ku_login_activity_kuthrid_account_et");
        spinnerImage = (ImageView) rootView.findViewWithTag("ku_login_activity_kuthrid_account_spinner_iv");
        passwordEdit = (EditText) rootView.findViewWithTag("ku_login_activity_kuthird_pwd_et");
        passwordToggle = (CheckBox) rootView.findViewWithTag("ku_login_activity_kuthrid_pwd_cb");
        passwordLabel = (TextView) rootView.findViewWithTag("ku_login_activity_kuthird_pwd_tv");
        registerButton = (Button) rootView.findViewWithTag("ku_login_activity_kuthrid_reigster_btn");
        loginButton = (Button) rootView.findViewWithTag("ku_login_activity_kuthrid_login_btn");
        otherLoginText = (TextView) rootView.findViewWithTag("ku_login_activity_kuthrid_other_login_tv");
        accountLayout = (LinearLayout) rootView.findViewWithTag("ku_login_activity_kuthrid_account_ll");
        passwordLayout = (LinearLayout) rootView.findViewWithTag("ku_login_activity_kuthrid_mk_pwd_ll");
        thirdPasswordLayout = (LinearLayout) rootView.findViewWithTag("ku_login_activity_kuthrid_third_pwd_ll");


        // text
        registerButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom_activity_register_txt"));
        loginButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom_activity_login_txt"));
        otherLoginText.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom_activity_login_other_txt"));
        passwordLabel.setText(SdkHelperUtils.getResourceString(this, "ku_game_third_platfrom_activity_pwd_txt"));

        accountEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_login_m_activity_account_invalid_txt"));
        passwordEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_login_m_activity_pwd_invalid_txt"));

        KuBaseActivity.setCheckBoxDrawable(this.passwordToggle,
                getResHelper().createCheckedDrawable("ku_icon_eye_close", "ku_icon_eye_open"));
        // Checked shows the password as plain text; unchecked masks it again.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(hostActivity, KuRegisterKuActivity.class);
                // Passes this screen's class name to the register screen as "activityName" before
                // closing.
                intent.putExtra("activityName", hostActivity.getLocalClassName());
                startActivity(intent);
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(hostActivity);
            }
        });

        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(hostActivity, KuLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        spinnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountDropdown();
            }
        });

        // load account
        loadAccount(this);
        
        // Registered after loadAccount so that loadAccount's setText calls do not fire this
        // watcher and switch the type.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a real change to the text while a non-SDK account is shown switches back to
                // SDK login. For example, editing the name of a picked Facebook account flips the
                // icon and shows the password row. selectedAccount is left as it is, but the SDK
                // path never reads it.
                if (!lastText.equals(currentText) && KuLoginType.LOGIN_KU_SDK != loginType) {
                    loginType = KuLoginType.LOGIN_KU_SDK;
                    accountImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(loginType)));
                    updateLoginTypeLayout(loginType);
                }
            }
        });
    }

    /**
     * The SDK type goes through the form checks and a name/password login. Other types send a
     * token taken from the stored value for the platform, unless selectedAccount supplies its own.
     */
    private void login(Activity activity) {

        if (loginType == KuLoginType.LOGIN_KU_SDK) {
            loginWithPassword(activity);
        } else {
            String loginToken = "";
            if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                loginToken = SdkHelperUtils.getFacebookLoginToken(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                loginToken = SdkHelperUtils.getGoogleLoginToken(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                loginToken = SdkHelperUtils.getLineLoginToken(activity);
            } else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
                loginToken = SdkHelperUtils.getGuestLoginToken(activity);
            }

            if (selectedAccount != null) {
                loginToken = selectedAccount.getLoginToken();
            }

            LoginManager2.getInstance().loginWithToken(activity, loginToken, loginType, true);
        }
    }

    private void loginWithPassword(Activity activity) {
        // Leading and trailing spaces are trimmed from both values before they are checked and
        // sent.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity,
                    "ku_game_login_m_activity_account_invalid_txt"));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity,
                    "ku_game_login_m_activity_pwd_invalid_txt"));
            return;
        }

        // A password that fails the alphanumeric check gets the same message as an empty one, and
        // no request is sent.
        if (!SdkHelperUtils.isAlphanumeric(password)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity,
                    "ku_game_login_m_activity_pwd_invalid_txt"));
            return;
        }

        // Always sent as an SDK login, whatever account was picked earlier.
        LoginManager2.getInstance().login(activity, account, password, KuLoginType.LOGIN_KU_SDK);
    }

    private void toggleSpinner() {
        spinnerOpen = !spinnerOpen;
        String imagePath = spinnerOpen ? "ku_arrow_up" : "ku_arrow_down";
        spinnerImage.setImageDrawable(getResHelper().getDrawable(imagePath));
    }

    /**
     * Opens the saved-account popup anchored to accountLayout and flips the arrow both on open and
     * on dismiss.
     */
    private void showAccountDropdown() {
        toggleSpinner();

        AccountPopup popup = new AccountPopup();
        popup.setWidth(300);
        popup.setAccountSelectListener(new AccountPopup.AccountSelectListener() {
            @Override
            public void onAccountSelected(KuLocalAccountInfo account) {
                selectedAccount = account;
                // setText here fires the text watcher while loginType still holds the previous
                // type, and the watcher may switch it to SDK. Assigning loginType from the pick
                // right after overrides that, so the picked type wins.
                accountEdit.setText(selectedAccount.getAccountName());
                accountImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(selectedAccount.getLoginType())));

                loginType = selectedAccount.getLoginType();
                if (loginType == KuLoginType.LOGIN_KU_SDK) {
                    // Non-SDK picks leave the password field unchanged; the layout update below
                    // hides it.
                    passwordEdit.setText(selectedAccount.getPassword());
                }

                updateLoginTypeLayout(loginType);
            }
        });

        popup.setDismissListener(new AccountPopup.DismissListener() {
            @Override
            public void onDismiss() {
                toggleSpinner();
            }
        });

        popup.show(this, accountList).showAsDropDown(accountLayout, 0, 0);
    }
}
