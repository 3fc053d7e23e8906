/*
 * Lets a signed-in guest or third-party user attach an SDK account name and password. onCreate
 * inflates the layout by name and calls bindViews, which finds the views by tag, fills in their
 * texts, and wires the eye toggle, bind and back controls. It then calls loadAccountInfo, which
 * reads the "accountInfo" extra into accountInfo and loginToken and shows the current platform
 * icon and name. A bind tap runs bindAccount, which checks the typed fields and hands them, with
 * those saved values, to LoginManager2.bindAccount.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuAccountBindActivity extends KuBaseActivity {

    private ImageView backImage;
    private TextView titleView;
    private TextView thirdPlatformText;
    private EditText accountEdit;
    private EditText pwdEdit;
    private CheckBox eyeCheckBox;
    private Button bindButton;
    private ImageView thirdPlatformImage;
    private Activity activity;

    /**
     * Set from the launching intent in loadAccountInfo; bindAccount reads its login type, user id
     * and account from it.
     */
    private KuLocalAccountInfo accountInfo;
    /**
     * Copied from accountInfo and passed on unchanged to every bind request.
     */
    private String loginToken;

    public void bindAccount() {
        String account = accountEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();

        // Checks run in this order and stop at the first failure, so an empty password shows the
        // empty tip even when the account is also too short.
        if (TextUtils.isEmpty(pwd)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_change_pwd_empty_pwd_tip"));
            return ;
        }
        // The account must be 6 to 18 characters long; for example, 5 or 19 characters are
        // rejected, while 6 and 18 pass.
        if (account.length() < 6 | account.length() > 18) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_m_activity_account_tip"));
            return ;
        }
        if (pwd.length() < 6) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_m_activity_pwd_length_tip"));
            return ;
        }

        // Guests are identified by user id with the last flag true; every other login type sends
        // its account with the flag false.
        int type = accountInfo.getLoginType();
        if(type == KuLoginType.LOGIN_KU_GUEST) {
            LoginManager2.getInstance().bindAccount(this, account, pwd, accountInfo.getUserId(), loginToken,true);
        }
        else {
            LoginManager2.getInstance().bindAccount(this, account, pwd, accountInfo.getAccount(), loginToken,false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, since a window feature can't
        // be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept so the listeners and tips below can reach this activity.
        activity = this;

        View contentView = getResHelper().inflateLayout(this, "ku_sdk_bind_account_activity_layout");
        setContentView(contentView);

        bindViews(contentView);
    }

    /**
     * Each lookup uses the view's tag, so the tags here must match those in the layout inflated in
     * onCreate.
     */
    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewWithTag("ku_account_bind_activity_title_tv");
        backImage = (ImageView)contentView.findViewWithTag("ku_account_bind_activity_back_iv");
        thirdPlatformText = (TextView)contentView.findViewWithTag("ku_account_bind_activity_account_third_platform_tv");
        accountEdit = (EditText)contentView.findViewWithTag("ku_account_bind_activity_account_et");
        pwdEdit = (EditText)contentView.findViewWithTag("ku_account_bind_activity_pwd_et");
        eyeCheckBox = (CheckBox)contentView.findViewWithTag("ku_account_bind_activity_eye_cb");
        bindButton = (Button)contentView.findViewWithTag("ku_account_bind_activity_bind_btn");
        thirdPlatformImage = (ImageView)contentView.findViewWithTag("ku_account_bind_activity_account_third_platform_iv");

        titleView.setText(SdkHelperUtils.getResourceString(this, "ku_game_account_bind_activity_title_txt"));
        accountEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_account_bind_activity_account_txt"));
        pwdEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_account_bind_activity_pwd_txt"));
        bindButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_account_bind_activity_bind_confirm_txt"));

        setCheckBoxDrawable(eyeCheckBox,
                getResHelper().createCheckedDrawable("ku_icon_eye_close", "ku_icon_eye_open")
        );

        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (b) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindAccount();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the screen named by the "activityName" extra the caller supplied.
                String name = getIntent().getStringExtra("activityName");
                backToActivity(activity,name);
            }
        });
        // Runs last because it writes into thirdPlatformImage and thirdPlatformText, which are
        // only found above.
        loadAccountInfo(this);
    }

    public void loadAccountInfo(Activity activity) {
        Bundle bundle = getIntent().getExtras();
        // With no extras, accountInfo and loginToken stay null and the platform views keep their
        // layout defaults.
        if (bundle != null) {
            accountInfo = (KuLocalAccountInfo) bundle.get("accountInfo");

            int loginType = accountInfo.getLoginType();
            String userName = accountInfo.getAccountName();

            loginToken = accountInfo.getLoginToken();

            thirdPlatformImage.setImageDrawable(getResHelper().getDrawable(SdkHelperUtils.getLoginIconName(loginType)));
            // An empty account name leaves whatever text the layout already holds.
            if (!TextUtils.isEmpty(userName)) {
                thirdPlatformText.setText(userName);
            }
        }
    }


}
