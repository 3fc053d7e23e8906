/*
 * Implements the BaseSdk entry points by forwarding nearly every call to the LoginManager2
 * singleton. login picks a sign-in route from the last stored login type. onActivityResult hands
 * results to FacebookLogin after the base class has handled them. callExtMethod only records the
 * method name in KuLocalSaveManager.
 */
package com.jz.overseasdk.facade;

import android.app.Activity;
import android.content.Intent;

import com.jz.overseasdk.info.KuExtMethodInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.platform.facebook.FacebookLogin;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

public class SdkDelegate extends BaseSdk {

    @Override
    public void callExtMethod(Activity act, String methodName, Object... params) {
        // The params array is ignored, and only the name is saved.
        KuLocalSaveManager.getInstance().setExtendMethodName(methodName);
    }

    @Override
    public void exit(final Activity act) {
        LoginManager2.getInstance().showExitDialog(act);
    }

    @Override
    public void initSDK(Activity act) {
        LoginManager2.getInstance().init(act);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return SdkHelperUtils.hasField(methodName, KuExtMethodInfo.class);
    }

    @Override
    public void login(Activity act) {
        // Worked case: a stored type equal to LOGIN_KU_LINE runs loginWithLine directly with no
        // login screen, while an unset or unknown type falls through to showLoginActivity.
        int lastLoginType = SdkHelperUtils.getLastLoginType(act);
        if (lastLoginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            LoginManager2.getInstance().loginWithFacebook(act);
        } else if (lastLoginType == KuLoginType.LOGIN_KU_GOOGLE) {
            LoginManager2.getInstance().loginWithGoogle(act);
        } else if (lastLoginType == KuLoginType.LOGIN_KU_LINE) {
            LoginManager2.getInstance().loginWithLine(act);
        } else if (lastLoginType == KuLoginType.LOGIN_KU_GUEST) {
            LoginManager2.getInstance().autoLoginWithGuest(act);
        } else if (lastLoginType == KuLoginType.LOGIN_KU_SDK) {
            // The SDK account type calls showThirdPartyLogin with false instead of a direct login
            // method.
            LoginManager2.getInstance().showThirdPartyLogin(act, false);
        } else {
            LoginManager2.getInstance().showLoginActivity(act);
        }
    }

    @Override
    public void logout(final Activity act) {
        LoginManager2.getInstance().logoutWithCallback(act);
    }

    @Override
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, before Facebook sees it.
        super.onActivityResult(a, requestCode, resultCode, data);
        // Any exception from FacebookLogin is logged with its message and swallowed, so the host
        // activity's result handling carries on.
        try {
            // Only FacebookLogin receives results here, and the request code is not filtered
            // first.
            FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy(Activity a) {
        super.onDestroy(a);
    }

    @Override
    public void pay(Activity act, KuPayInfo info, KuRoleInfo roleInfo) {
        LoginManager2.getInstance().pay(act, info, roleInfo);
    }

    @Override
    public void reportAction(final Activity act, final String actionType, final String actionName,
                             final String data) {
        LoginManager2.getInstance().reportAction(act,actionType,actionName,data);
    }

    @Override
    public void showFloatView(final Activity act, boolean onLine) {

    }

    @Override
    public void submitGameRoleInfo(final Activity act, final KuRoleInfo roleInfo) {
        LoginManager2.getInstance().submitRoleInfo(act,roleInfo);
    }
}
