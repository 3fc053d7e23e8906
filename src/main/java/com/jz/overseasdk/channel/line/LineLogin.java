/*
 * Runs LINE sign-in in two steps: login starts the LINE SDK login screen for the channel value
 * under config key "ku_line" with PROFILE scope only, and handleLoginResult later reads the
 * returned Intent. On success the LINE user id and token go to the server through KuApiClient as
 * LOGIN_KU_LINE. A server code of 0 stores the session via SdkHelperUtils.saveLineLogin and then
 * tells LoginManager2. Cancel and every other LINE code go to onLoginFailed. getInstance creates
 * one shared instance on first use.
 */
package com.jz.overseasdk.channel.line;

import android.app.Activity;
import android.content.Intent;

import com.jz.overseasdk.api.KuApiClient;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.platform.BaseSdkLogger;
import com.jz.overseasdk.googlepay.GoogleLogin;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LineLogin extends BaseSdkLogger {
    private static LineLogin instance;

    public static LineLogin getInstance() {
        if (instance == null) {
            instance = new LineLogin();
        }
        return instance;
    }

    public void login(Activity act) {
        Intent loginIntent = LineLoginApi.getLoginIntent(act, KuConfigManager.getInstance().getConfigParam("ku_line"), new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE))
                .build());
        // Request code 9002 comes back with the result, but handleLoginResult never sees it, so
        // the caller must pass it only the data Intent for this code.
        act.startActivityForResult(loginIntent, 9002);
    }

    public void handleLoginResult(Activity act, Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {

            case SUCCESS:

                String token = result.getLineCredential().getAccessToken().getTokenString();
                //登录后台
                loginToServer(act, result.getLineProfile().getUserId(), token);
                break;

            case CANCEL:
                // A cancel reports the text of the error data, while the default branch reports
                // the name of the response code.
                onLoginFailed(act, result.getErrorData().toString());
                break;

            default:
                onLoginFailed(act, result.getResponseCode().toString());
        }
    }

    private void loginToServer(final Activity act, final String accountId , String token) {

        final HashMap<String, String> data = new HashMap<>();
        // accountID carries the LINE user id, not the server userId that comes back in the
        // response.
        data.put("accountID", accountId);
        data.put("token", token);

        KuApiClient.getInstance().login(act, "", "", KuLoginType.LOGIN_KU_LINE, data, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> resp) {
                if (code == 0) {
                    // String.valueOf turns a missing key into the text "null" instead of failing.
                    String  userId = String.valueOf(resp.get("userId"));
                    String  username = String.valueOf(resp.get("username"));
                    // isBind must be present as an Integer, because the cast and the unboxing
                    // throw otherwise.
                    int isBind = (Integer) resp.get("isBind");
                    String loginToken = String.valueOf(resp.get("loginToken"));

                    // The session is saved before onLoginSuccess runs, so it is already stored
                    // when success is reported.
                    SdkHelperUtils.saveLineLogin(act,userId,accountId,username,loginToken, isBind);
                    LoginManager2.getInstance().onLoginSuccess(act, KuLoginType.LOGIN_KU_LINE, resp);
                } else {
                        // A nonzero server code shows its message as a tip and ends the flow here
                        // without calling onLoginFailed.
                        SdkHelperUtils.showTip(act, msg);
                }
            }
        });

    }

    private void onLoginFailed(Activity act, String msg) {
        // Both failure and cancel call GoogleLogin.dismissLoading() before logging and showing the tip.
        GoogleLogin.dismissLoading();
        KuLog.e("login fail or cancel about Line, msg: " +msg);
        SdkHelperUtils.showTip(act, " "+msg);
    }

    @Override
    public String getTag() {
        return null;
    }
}
