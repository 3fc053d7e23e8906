/*
 * Offers the first sign-in choices: guest, Facebook, Google, LINE, or a link to the SDK account
 * screen, plus links to the terms and the privacy policy. onCreate inflates the layout, and
 * bindViews finds each view by tag, sets its text and wires the clicks. The guest and platform
 * rows and the account link first pass checkPolicyAgreed against agreedPolicy, which the privacy
 * checkbox keeps in step. The guest and platform rows then record a first-registration event and
 * hand off to LoginManager2. Results from platform screens flow back through onActivityResult, and
 * the back key reports a cancelled login as a failure.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.manager.TrackingManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.ui.LoadingDialogManager;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuLoginActivity extends KuBaseActivity {

    private TextView touristTextView;
    private TextView facebookTextView;
    private TextView googleTextView;
    private TextView haveAccountTextView;
    private TextView loginTextView;
    private TextView readTextView;
    private TextView termsTextView;
    private TextView andTextView;
    private TextView privacyPolicyTextView;
    private TextView lineTextView;

    private LinearLayout touristLayout;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout lineLayout;

    private CheckBox privacyCheckBox;

    private Activity activity;

    /**
     * Starts true, so the policy counts as agreed until the user unchecks the privacy box.
     */
    private boolean agreedPolicy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept so the listeners and tips can reach the activity itself rather than the inner
        // listener object.
        activity = this;

        View contentView = getResHelper().inflateLayout(this, "ku_sdk_login_activity_layout");
        setContentView(contentView);

        bindViews(contentView);
    }

    /**
     * The Facebook, Google and LINE screens started from the rows below answer this screen: their
     * results go on to the SDK work as the game activity's do.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KuGame.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int key, KeyEvent event){
        // back key cancels the login and reports it as a failure
        if(key == KeyEvent.KEYCODE_BACK){
            // Dismisses any showing loading dialog before the failure is reported.
            LoadingDialogManager.getInstance().dismiss();
            String msg = SdkHelperUtils.getResourceString(activity, "ku_msg_login_cancel");
            // Reports the failure with login type -1 (not signed in), code 22001 and the localized
            // cancel message.
            LoginManager2.getInstance().onLoginFailed(activity, KuLoginType.LOGIN_KU_UNKNOWN,22001, msg);
            // Returns false without calling super, so this method neither consumes the back key
            // nor runs the default back handling itself.
            return false;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(key,event);
    }
    /**
     * Shows the agree-policy tip and returns false when the box is unchecked; otherwise returns
     * true, including before the box is ever touched.
     */
    private boolean checkPolicyAgreed() {
        if(!agreedPolicy) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_m_activity_agree_policy_tip"));
            return false;
        }
        return true;
    }

    private void bindViews(View contentView) {
        touristLayout = (LinearLayout)contentView.findViewWithTag("ku_login_activity_tourist_login_ll");
        touristTextView = (TextView)contentView.findViewWithTag("ku_login_activity_tourist_login_tv");
        facebookLayout = (LinearLayout)contentView.findViewWithTag("ku_login_activity_fb_login_ll");
        facebookTextView = (TextView)contentView.findViewWithTag("ku_login_activity_fb_login_tv");
        googleLayout = (LinearLayout)contentView.findViewWithTag("ku_login_activity_google_login_ll");
        lineLayout = (LinearLayout)contentView.findViewWithTag("ku_login_activity_line_login_ll");
        googleTextView = (TextView)contentView.findViewWithTag("ku_login_activity_google_login_tv");
        lineTextView = (TextView)contentView.findViewWithTag("ku_login_activity_line_login_tv");
        haveAccountTextView = (TextView)contentView.findViewWithTag("ku_login_activity_haccount_tv");
        loginTextView = (TextView)contentView.findViewWithTag("ku_login_activity_login_tv");
        privacyCheckBox = (CheckBox)contentView.findViewWithTag("ku_login_activity_private_cb");
        readTextView = (TextView)contentView.findViewWithTag("ku_login_activity_read_tv");
        termsTextView = (TextView)contentView.findViewWithTag("ku_login_activity_terms_service_tv");
        andTextView = (TextView)contentView.findViewWithTag("ku_login_activity_and_tv");
        privacyPolicyTextView = (TextView)contentView.findViewWithTag("ku_login_activity_private_policy_tv");

        // Underlines the text that links to the SDK account screen.
        loginTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        touristTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_tourist_txt"));
        facebookTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_facebook_txt"));
        googleTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_google_txt"));
        lineTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_line_txt"));
        haveAccountTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_have_account_txt"));
        loginTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_login_txt"));
        readTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_read_txt"));
        termsTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_service_txt"));
        andTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_and_txt"));
        privacyPolicyTextView.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_private_policy_txt"));

        // Swaps the box icon to match its state and records that state in agreedPolicy, the only
        // place the value changes.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    privacyCheckBox.setButtonDrawable(getResHelper().getDrawable("ku_privacy_y"));
                }else{
                    privacyCheckBox.setButtonDrawable(getResHelper().getDrawable("ku_privacy_broder"));
                }
                agreedPolicy = b;
            }
        });

        // The Google option opens autoLoginWithGoogle.
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result stops here; checkPolicyAgreed has already shown the tip.
                if (checkPolicyAgreed() == false)return;

                // Tracking runs only after the policy check passes and before the login starts;
                // the Facebook, guest and LINE rows repeat the same pair.
                TrackingManager.getInstance().trackFirstRegistration(activity);
                LoginManager2.getInstance().autoLoginWithGoogle(activity);
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPolicyAgreed() == false)return;

                TrackingManager.getInstance().trackFirstRegistration(activity);
                LoginManager2.getInstance().autoLoginWithFacebook(activity);
            }
        });

        touristLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPolicyAgreed() == false)return;

                TrackingManager.getInstance().trackFirstRegistration(activity);
                // Guest login goes through loginWithGuest rather than an auto-login call.
                LoginManager2.getInstance().loginWithGuest(activity);
            }
        });

        lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPolicyAgreed() == false)return;

                TrackingManager.getInstance().trackFirstRegistration(activity);
                LoginManager2.getInstance().autoLoginWithLine(activity);
            }
        });

        // The account link also needs policy agreement but records no first-registration event; it
        // opens KuLoginKuThirdActivity and closes this screen.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPolicyAgreed() == false)return;

                Intent intent = new Intent(activity, KuLoginKuThirdActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The policy and terms links skip the agreement check; both open KuPrivatePolicyActivity
        // and finish this screen.
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, KuPrivatePolicyActivity.class);
                // Passes this screen's local class name as "activityName", the same extra the bind
                // and change-password screens hand to backToActivity to go back.
                intent.putExtra("activityName", activity.getLocalClassName());
                // Type 1 is sent for the privacy policy link; the terms link below sends 2.
                intent.putExtra("type", 1);
                startActivity(intent);
                // Finishing removes this screen from the back stack once the policy screen has
                // started.
                finish();
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, KuPrivatePolicyActivity.class);
                intent.putExtra("activityName", activity.getLocalClassName());
                intent.putExtra("type", 2);
                startActivity(intent);
                finish();
            }
        });


    }
}
