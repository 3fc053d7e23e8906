/*
 * Shows the account registration form, fills its labels and hints from string resources looked up
 * by name, and sends a valid account and password to LoginManager2. onCreate inflates the layout
 * by name and then calls bindViews, which finds each widget by its tag. Every tag must therefore
 * exist in the layout, or the later setText calls fail on a null view. The checkbox listener keeps
 * the agreed field in step with the privacy checkbox, and attemptRegister reads that field with
 * the three text fields when the register button is tapped. The back, service and privacy links
 * each start another activity and finish this one.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuRegisterKuActivity extends KuBaseActivity {
    // 同意协议
    private boolean agreed = true;

    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private Button registerButton;
    private CheckBox privacyCheckBox;
    private TextView readText;
    private TextView serviceText;
    private TextView andText;
    private TextView privacyText;
    /**
     * Holds this instance so the anonymous listeners can use it as the Context for intents and
     * tips, and call getLocalClassName on it.
     */
    private Activity activity;
    private TextView titleText;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        View view = getResHelper().inflateLayout(this,"ku_sdk_register_ku_activity_layout");
        this.setContentView(view);
        bindViews(view);
    }


    private void bindViews(View view){
        // Each lookup returns null if the inflated layout has no view with that tag, and the
        // setText and listener calls below would then fail.
        backImage =  view.findViewWithTag("ku_register_activity_back_iv");
        titleText = view.findViewWithTag("ku_register_activity_title_tv");
        accountEdit =  view.findViewWithTag("ku_register_activity_account_et");
        pwdEdit =  view.findViewWithTag("ku_register_activity_pwd_et");
        pwdConfirmEdit =  view.findViewWithTag("ku_register_activity_pwd_confirm_et");
        registerButton =  view.findViewWithTag("ku_register_activity_register_btn");
        privacyCheckBox =  view.findViewWithTag("ku_register_activity_private_cb");
        readText =  view.findViewWithTag("ku_register_activity_read_tv");
        serviceText =  view.findViewWithTag("ku_register_activity_service_tv");
        andText =  view.findViewWithTag("ku_register_activity_and_tv");
        privacyText =  view.findViewWithTag("ku_register_activity_private_policy_tv");

        // The text comes from SdkHelperUtils.getResourceString by resource name, so renaming a key
        // here needs a matching string resource.
        titleText.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_register_m_activity_title_txt"));
        accountEdit.setHint(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_register_m_activity_account_txt"));
        pwdEdit.setHint(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_register_m_activity_pwd_txt"));
        pwdConfirmEdit.setHint(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_register_m_activity_pwd_confirm_txt"));
        readText.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_login_read_txt"));
        serviceText.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_login_service_txt"));
        andText.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_login_and_txt"));
        privacyText.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_login_private_policy_txt"));
        registerButton.setText(SdkHelperUtils.getResourceString(KuRegisterKuActivity.this,"ku_game_register_m_activity_register_txt"));


        // 隐私政策check
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swaps the box graphic between the ku_privacy_y and ku_privacy_broder drawables,
                // so code sets the checked look instead of the default button drawable.
                if(isChecked) {
                    privacyCheckBox.setButtonDrawable(getResHelper().getDrawableId("ku_privacy_y"));
                } else {
                    privacyCheckBox.setButtonDrawable(getResHelper().getDrawableId("ku_privacy_broder"));
                }
                agreed = isChecked;
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to KuLoginKuThirdActivity by starting it anew and finishing this screen,
                // so the form contents are discarded.
                Intent intent = new Intent(activity,KuLoginKuThirdActivity.class);
                startActivity(intent);
                finish();
            }
        });
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,KuPrivatePolicyActivity.class);
                // The policy screen receives this activity's local class name and a type value: 2
                // from the service link here and 1 from the privacy link below. This screen
                // finishes, so the typed account and passwords are lost once the policy screen
                // opens.
                intent.putExtra("activityName",activity.getLocalClassName());
                intent.putExtra("type",2);
                startActivity(intent);
                finish();
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,KuPrivatePolicyActivity.class);
                intent.putExtra("activityName",activity.getLocalClassName());
                intent.putExtra("type",1);
                startActivity(intent);
                finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }
    /**
     * Checks run in a fixed order: agreement, account length, password length, then password
     * match. The first failure shows its tip and returns, so one tap produces only one message.
     */
    private void attemptRegister() {
        if(!agreed) {
            SdkHelperUtils.showTip(activity,SdkHelperUtils.getResourceString(activity,"ku_game_register_m_activity_agree_policy_tip"));
            return;
        }
        String account = accountEdit.getText().toString();
        // Accepts 6 to 18 characters inclusive. A 5-character account such as abcde and any
        // 19-character account are rejected, while abcdef passes.
        if(account.length() < 6 | account.length() > 18){
            SdkHelperUtils.showTip(activity,SdkHelperUtils.getResourceString(activity,"ku_game_register_m_activity_account_tip"));
            return;
        }
        String pwd = pwdEdit.getText().toString();
        // Only a minimum length is enforced; the password has no upper limit here.
        if(pwd.length() < 6){
            SdkHelperUtils.showTip(activity,SdkHelperUtils.getResourceString(activity,"ku_game_register_m_activity_pwd_length_tip"));
            return;
        }
        String pwdConfirm = pwdConfirmEdit.getText().toString();
        // Uses an exact, case-sensitive comparison. An empty confirmation can never match, because
        // the password is already at least 6 characters.
        if(!pwd.equals(pwdConfirm)){
            SdkHelperUtils.showTip(activity,SdkHelperUtils.getResourceString(activity,"ku_game_register_pwd_activity_pwd_tip"));
            return;
        }
        // The account and password are passed as typed, without trimming, so leading or trailing
        // spaces count toward the length limits and are sent.
        LoginManager2.getInstance().registerAccount(activity,account,pwd,"1");
    }

}
