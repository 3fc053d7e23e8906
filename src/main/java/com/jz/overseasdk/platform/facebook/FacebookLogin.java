/*
 * Drives Facebook login and turns a successful Facebook access token into an SDK login. init
 * starts FacebookSdk asynchronously, setting sdkInitialized only when the SDK reports back, and
 * creates the shared CallbackManager. login registers a result callback on that manager and then
 * requests the public_profile permission, or reports a failure if the SDK has not finished
 * initializing. The host activity must forward its onActivityResult here so the CallbackManager
 * can deliver success, cancel or error. Success calls KuApiClient.login with the token; each
 * failure path closes the loading dialog, shows a tip and clears the stored login type.
 */
package com.jz.overseasdk.platform.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jz.overseasdk.api.KuApiClient;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.platform.BaseSdkLogger;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.LoadingDialogManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 登录
 */

public class FacebookLogin extends BaseSdkLogger {
    private static FacebookLogin instance;
    private static CallbackManager callbackManager;
    private static boolean sdkInitialized;

    public static FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    /**
     * 登录监听逻辑
     */
    private void registerLoginCallback(final Activity activity) {
        // callbackManager must already exist here, so init has to run before login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(activity, loginResult);
            }

            @Override
            public void onCancel() {
                String msg = SdkHelperUtils.getResourceString(activity, "ku_msg_login_cancel");
                // Failures are told apart by code: 22001 for a cancel, and 22002 for errors and
                // for an SDK that is not yet initialized.
                handleLoginFailure(22001, msg);
            }

            @Override
            public void onError(FacebookException exception) {
                // An authorization error first logs out of Facebook, so the current Facebook
                // session is cleared before the next attempt.
                if (exception instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
                logDebug("FB onError:" + exception.getMessage());
                handleLoginFailure(22002, exception.getMessage());
            }
        });
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        //注册登录回调(监听facebook登录情况)
        registerLoginCallback(activity);

        //防止sdk未初始化时调用登录
        if (sdkInitialized) {
            // Only public_profile is requested, so the token sent to the server carries only that
            // permission.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else {
            KuLog.e("The FacebookSdk has not been initialized");
            String msg = SdkHelperUtils.getResourceString(activity, "ku_msg_login_init_failed");
            handleLoginFailure(22002, msg);
        }
    }

    /**
     * sdk初始化
     */
    public void init(Activity activity) {
        // This guard depends on the asynchronous callback below, so it stops repeat calls only
        // after the SDK has reported completion.
        if (sdkInitialized) {
            return;
        }
        logDebug("init");
        FacebookSdk.sdkInitialize(activity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                sdkInitialized = true;
            }
        });

        // One manager is shared by registerLoginCallback and onActivityResult. Before init it is
        // null, and onActivityResult does nothing.
        callbackManager = CallbackManager.Factory.create();

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        initAppEvents(activity);

    }

    private void initAppEvents(Activity activity) {
        AppEventsLogger.newLogger(activity);
    }

    /**
     * 登录成功
     */
    private void handleLoginSuccess(final Activity activity, LoginResult loginResult) {
        KuLog.d("Facebook login success");
        final AccessToken accessToken = loginResult.getAccessToken();

        Map<String, String> bundle = new HashMap<>();
        bundle.put("accountID", accessToken.getUserId());
        bundle.put("token", accessToken.getToken());
        bundle.put("applicationId", accessToken.getApplicationId());

        // On code 0, the server's userId, username, isBind and loginToken are saved with the
        // Facebook user ID, and success is reported to LoginManager2. isBind must be an Integer
        // because it is unboxed directly. Other codes only show the server's message.
        KuApiClient.getInstance().login(activity, "", "", KuLoginType.LOGIN_KU_FACEBOOK, bundle, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String message, Map<String, Object> data) {
                if (code == 0) {
                    String userId = String.valueOf(data.get("userId"));
                    String username = String.valueOf(data.get("username"));
                    int isBind = (Integer) data.get("isBind");
                    String loginToken = String.valueOf(data.get("loginToken"));
                    SdkHelperUtils.saveFacebookLogin(activity, userId, accessToken.getUserId(), username, loginToken, isBind);
                    LoginManager2.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_FACEBOOK, data);
                } else {
                    SdkHelperUtils.showTip(activity, message);
                }

            }
        });
    }

    /**
     * 登录失败
     */
    public void handleLoginFailure(int code, String message) {
        dismissLoading();
        KuLog.e("login fail or cancel about FacebookSdk, code: " + code + " msg: " + message);
        // The tip goes to the stored game activity rather than to a passed-in one, with the code
        // in front, e.g. 22001 followed by the cancel string. LoginManager2 is then asked to clear
        // the login type for that activity.
        SdkHelperUtils.showTip(KuLocalSaveManager.getInstance().getGameActivity(), code + " " + message);
        LoginManager2.getInstance().clearLoginType(KuLocalSaveManager.getInstance().getGameActivity());
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host's request code, result code and Intent must be passed through unchanged;
        // without this call the registered login callback never fires.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTag() {
        return "FacebookLogin";
    }
}
