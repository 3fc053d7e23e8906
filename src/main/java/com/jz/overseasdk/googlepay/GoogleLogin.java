/*
 * Runs Google Sign-In and turns a successful Google account into an SDK login. init must run
 * first: it builds sign-in options that ask for the email and for an ID token for the configured
 * ku_google_idtoken client ID, and it sets the flag that startSignIn and onActivityResult check.
 * startSignIn opens the sign-in screen. The host activity then passes the returned Intent to
 * onActivityResult, which extracts the account and either sends its ID, display name and ID token
 * to KuApiClient.login or shows an error tip. The client and the flag are static, so every caller
 * shares them.
 */
package com.jz.overseasdk.googlepay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jz.overseasdk.api.KuApiClient;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.platform.BaseSdkLogger;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.LoadingDialogManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleLogin extends BaseSdkLogger {

    private static GoogleSignInClient signInClient;
    private static boolean initialized;
    private static GoogleLogin instance;

    public static GoogleLogin getInstance() {
        if (instance == null) {
            instance = new GoogleLogin();
        }
        return instance;
    }

    @Override
    public String getTag() {
        return "GoogleLogin";
    }

    /**
     * 发起Google登录
     */

    public void startSignIn(Activity activity) {
        if (initialized) {
            Intent signInIntent = signInClient.getSignInIntent();
            // 9001 is the request code the host sees in its own onActivityResult. onActivityResult
            // here does not check it, so the host must route only this request's result to it.
            // Nothing happens if init has not run.
            activity.startActivityForResult(signInIntent, 9001);
        }
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(KuConfigManager.getInstance().getConfigParam("ku_google_idtoken"))
                .build();

        signInClient = GoogleSignIn.getClient(activity, gso);
        initialized = true;

    }

    /**
     * 关闭加载对话框
     */
    public static void dismissLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    public void signOut(Activity activity) {
        // Sign-out is skipped, with a debug log, when the Play Store package is not installed.
        // Otherwise signInClient must already have been set by init.
        if (!SdkHelperUtils.isPackageInstalled(activity, "com.android.vending")) {
            KuLog.d("\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u5b89\u88c5\u8c37\u6b4c\u73af\u5883\uff0c\u6682\u65f6\u4e0d\u8c03\u7528google signOut \u63a5\u53e3");
            return;
        }
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onSignOutComplete();
            }
        });
    }


    private void onSignOutComplete() {
    }


    private void handleSignInAccount(final Activity activity, final GoogleSignInAccount googleSignInAccount) {
        HashMap<String, String> bundleMap = new HashMap<>();
        bundleMap.put("accountID", googleSignInAccount.getId());
        bundleMap.put("accountName", googleSignInAccount.getDisplayName());
        bundleMap.put("token", googleSignInAccount.getIdToken());

        // Exchanges the Google identity for an SDK session. On code 0, the server's userId,
        // username, isBind and loginToken are saved together with the Google account ID, and the
        // login is reported to LoginManager2. isBind must be an Integer in the response map
        // because it is unboxed directly. Any other code only shows the server's message.
        KuApiClient.getInstance().login(activity, "", "", KuLoginType.LOGIN_KU_GOOGLE, bundleMap, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String message, Map<String, Object> data) {
                if (code == 0) {
                    String userId = String.valueOf(data.get("userId"));
                    String username = String.valueOf(data.get("username"));
                    int isBind = (Integer) data.get("isBind");
                    String loginToken = String.valueOf(data.get("loginToken"));
                    SdkHelperUtils.saveGoogleLogin(activity, userId, googleSignInAccount.getId(), username, loginToken, isBind);
                    LoginManager2.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_GOOGLE, data);
                } else {
                    SdkHelperUtils.showTip(activity, message);
                }

            }
        });
    }

    private void handleSignInFailure(Activity activity, int code, String message) {
        // Closes the shared loading dialog, logs the code and message, and shows the message as a
        // tip on the given activity.
        dismissLoading();
        KuLog.e("login fail or cancel about Google Play, code: " + code + " msg: " + message);
        SdkHelperUtils.showTip(activity, message);
    }

    public void onActivityResult(Activity activity, Intent data) {
        if (!initialized) {
            return;
        }
        // getSignedInAccountFromIntent returns a task that has already completed, which is why
        // handleSignInResult can read its result synchronously.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        handleSignInResult(activity, task);
    }

    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask) {
        try {
            //登陆成功
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInAccount(activity, account);
        } catch (ApiException e) {
            KuLog.w("signInResult:failed code=" + e.getStatusCode());
            // A failed or cancelled sign-in is reported under SDK code 22002 with the Play
            // services status appended. For example, status 7 becomes the tip "signInResult:failed
            // code= 7".
            handleSignInFailure(activity, 22002, "signInResult:failed code= " + e.getStatusCode());
        }

    }
}
