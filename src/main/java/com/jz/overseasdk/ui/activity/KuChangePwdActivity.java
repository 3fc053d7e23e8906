/*
 * Changes the signed-in user's password. onCreate inflates the layout, and bindViews finds the
 * three password fields and the two controls by tag and sets their texts. The change button runs
 * changePassword, which checks the fields, picks the user from the "accountInfo" extra or the
 * saved SDK values, and passes the old and new passwords to LoginManager2.changePassword. The back
 * control returns to the screen named in the "activityName" extra.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuChangePwdActivity extends KuBaseActivity {
    private ImageView backImage;
    private TextView titleView;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button changeButton;
    private Activity activity;

    /**
     * Only the first failing check shows a tip; nothing reaches LoginManager2 until all four
     * checks pass.
     */
    private void changePassword() {
        String old = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirm = confirmPwdEdit.getText().toString();

        // Checks stop at the first failure, in this order: any empty field, new password under 6
        // characters, confirm not equal to new, then new equal to old. For example, old "abc123"
        // with new and confirm "abc12" fails the length check before the others are looked at.
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirm)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_change_pwd_empty_pwd_tip"));
            return ;
        }else if (newPwd.length() < 6) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_m_activity_pwd_length_tip"));
            return;
        }else if (!newPwd.equals(confirm)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_change_pwd_two_pwd_diff_tip"));
            return;
        }else if (old.equals(newPwd)) {
            SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_m_activity_new_old_pwd_tip"));
            return;
        }

        // Reads the extra straight from getExtras(), so the launching intent must carry an extras
        // bundle; the "accountInfo" extra itself may be absent.
        KuLocalAccountInfo info = (KuLocalAccountInfo)getIntent().getExtras().get("accountInfo");
        String userName = null;
        String account = null;

        // Without accountInfo, this falls back to the saved SDK user name and id. The account
        // argument carries the user id that LoginManager2.changePassword saves under.
        if (info != null) {
            userName = info.getAccountName();
            account = info.getUserId();
        }else {
            userName = SdkHelperUtils.getSdkUserName(activity);
            account = SdkHelperUtils.getSdkUserId(activity);

        }

        LoginManager2.getInstance().changePassword(activity, account, userName, old, newPwd);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = getResHelper().inflateLayout(this, "ku_sdk_change_pwd_activity_layout");
        setContentView(contentView);
        bindViews(contentView);

        // Assigned after bindViews; this works because the listeners read activity only when
        // clicked, which happens after onCreate returns.
        activity = this;
    }

    private void bindViews(View contentView) {
        titleView = (TextView)contentView.findViewWithTag("ku_change_pwd_activity_title_tv");
        oldPwdEdit = (EditText)contentView.findViewWithTag("ku_change_pwd_activity_pwd_old_et");
        newPwdEdit = (EditText)contentView.findViewWithTag("ku_change_pwd_activity_pwd_new_et");
        confirmPwdEdit = (EditText)contentView.findViewWithTag("ku_change_pwd_activity_pwd_confirm_et");
        changeButton = (Button)contentView.findViewWithTag("ku_change_pwd_activity_pwd_change_btn");
        backImage = (ImageView) contentView.findViewWithTag("ku_change_pwd_activity_back_iv");

        titleView.setText(SdkHelperUtils.getResourceString(this, "ku_game_change_pwd_activity_title_txt"));
        oldPwdEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_change_pwd_activity_oldpwd_txt"));
        newPwdEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_change_pwd_activity_newpwd_txt"));
        confirmPwdEdit.setHint(SdkHelperUtils.getResourceString(this, "ku_game_change_pwd_activity_newpwd_again_txt"));
        changeButton.setText(SdkHelperUtils.getResourceString(this, "ku_game_change_pwd_activity_changepwd_txt"));

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = getIntent().getStringExtra("activityName");
                backToActivity(activity,name);
            }
        });
    }
}
