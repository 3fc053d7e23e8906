/*
 * Coordinates the SDK's init, login, binding, payment and event-report flows between the game, the
 * server client `KuApiClient` and the local stores. `init` fetches the Google ad ID and then asks
 * the server for version status, and the outcome reaches the game through the `KuGameListener`
 * held by `KuLocalSaveManager`. Guest, account, token and third-party logins all end in
 * `onLoginSuccess`. That method persists the account to `AccountStore` and to per-type
 * preferences, publishes a `KuApiLoginInfo`, clears the logout flag and notifies the listener.
 * Payment and role submission check the stored login token, so they need a completed login first.
 * The class's own state is only the lazy singleton and the pay throttle timestamp.
 */
package com.jz.overseasdk.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jz.overseasdk.api.KuApiClient;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.callback.IKuWebRequestCallback;
import com.jz.overseasdk.db.AccountStore;
import com.jz.overseasdk.ui.BindTipDialog;
import com.jz.overseasdk.ui.UpdateDialog;
import com.jz.overseasdk.info.KuApiLoginInfo;
import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.listener.ResultListener;
import com.jz.overseasdk.manager.BuglyHelper;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.manager.TrackingManager;
import com.jz.overseasdk.platform.facebook.FacebookLogin;
import com.jz.overseasdk.googlepay.GoogleAdIdHelper;
import com.jz.overseasdk.googlepay.GoogleLogin;
import com.jz.overseasdk.googlepay.GooglePayManager;
import com.jz.overseasdk.channel.line.LineLogin;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.type.KuPayType;
import com.jz.overseasdk.type.KuReportType;
import com.jz.overseasdk.ui.activity.KuLoginActivity;
import com.jz.overseasdk.ui.activity.KuLoginKuThird2Activity;
import com.jz.overseasdk.ui.activity.KuLoginKuThirdActivity;
import com.jz.overseasdk.util.ByteEncoder;
import com.jz.overseasdk.util.DeviceIdUtils;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.ui.LoadingDialogManager;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能：SDK登录模块业务逻辑处理
 */
public class LoginManager2 {

    /**
     * Shared instance, created on the first `getInstance` call and returned on every later call.
     */
    private static LoginManager2 instance;
    /**
     * Time in milliseconds of the last pay request that passed the throttle. It is static and
     * starts at 0, so the first request always passes because the current time minus 0 is far
     * above 500.
     */
    private static long lastPayTime = 0;

    /**
     * Opens the local account database that `getLocalAccounts`, `saveAccount` and
     * `removeLocalAccount` use through `AccountStore`.
     */
    private void initAccountDatabase(final Activity activity) {
        // 初始化数据库
        AccountStore.getInstance().initDatabase(activity);
    }

    /**
     * 获取谷歌adid
     */
    private void fetchAdIdThenInit(final Activity activity) {
        // The database is set up before the asynchronous ad ID request, so it is ready by the time
        // any init or login callback runs.
        initAccountDatabase(activity);
        // Both the failure and success branches go on to `checkVersionAndInit`, so a missing ad ID
        // never stops SDK initialisation.
        GoogleAdIdHelper.getInstance().fetchAdId(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno != 0) {
                    // 获取谷歌ADID失败
                    KuLog.e("获取谷歌ADID失败");
                    // Falls back to the device ID as the strategy number. The Google ad ID and the
                    // Bugly user data are left unset in this branch.
                    KuLocalSaveManager.getInstance().setStrategyNo(DeviceIdUtils.getDeviceId(activity));
                } else {
                    // `String.valueOf` turns a missing "google_adid" entry into the text "null"
                    // rather than throwing, and that text is stored as the ad ID.
                    String adid = String.valueOf(resultMap.get("google_adid"));
                    KuLog.i("adid " + adid);
                    KuLocalSaveManager.getInstance().setStrategyNo(adid);
                    KuLocalSaveManager.getInstance().setGoogleADID(adid);
                    BuglyHelper.setUserData(activity,"gpadid",adid);
                }

                // The listener is read when the callback runs, not when `init` was called, so a
                // listener registered in between still gets the init result.
                KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
                checkVersionAndInit(activity, gameListener);
            }
        });
    }

    /**
     * 直接调用介入层，不透出登录界面
     * @param activity 当前Context上下文
     */
    public void loginWithGuest(final Activity activity) {
        // Reads the guest credentials saved by `saveGuestLogin`.
        String userName = SdkHelperUtils.getGuestAccountName(activity);
        String userPass = SdkHelperUtils.getGuestAccountPassword(activity);

        // If either the stored name or the stored password is empty, a new guest account is
        // registered. Otherwise the stored password goes to `loginRequest` as is, without the
        // `ByteEncoder` step that `loginWithParams` applies.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPass)) {
            getInstance().guestRegister(activity);
        } else {
            loginRequest(activity, userName, userPass, KuLoginType.LOGIN_KU_GUEST);
        }
    }

    /**
     * Used by `loginRequest` on failure. It sends the same login report with event key "2" that
     * `onLoginFailed` sends, and it does not call the game listener.
     */
    private void showLoginFailedTip(final Activity activity) {
        getInstance().reportAction(activity, KuReportType.KU_ACTION_LOGIN_SUCC, "2", "");
        SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_login_failed_tip"));
    }

    /**
     * 执行登出操作，清除当前登录缓存数据
     *
     * @param activity 当前Activity
     */
    public void logout(Activity activity) {
        // 设置登出标志位，true - 已经退出登录（登出），false - 还在登陆中（未登出）
        KuLocalSaveManager.getInstance().setLogoutState(true);
        // Replaces the in-memory login with an empty object, so later readers such as
        // `createOrder` get no user ID from the previous session.
        KuLocalSaveManager.getInstance().setKuApiLoginInfo(new KuApiLoginInfo());

        // Only the Google session is signed out here. Facebook and Line sessions are left as they
        // are.
        GoogleLogin.getInstance().signOut(activity);
        // 取消自动登入
        SdkHelperUtils.setAutoLogin(activity, false);
    }

    /**
     * 显示退出弹框
     * @param activity 当前Activity
     */
    public void showExitDialog(final Activity activity) {
        // Texts come from string resources, so the dialog follows the app's locale.
        String title = SdkHelperUtils.getResourceString(activity, "ku_game_exit_title_txt");
        String message = SdkHelperUtils.getResourceString(activity, "ku_game_exit_msg_txt");
        String positiveBtnText = SdkHelperUtils.getResourceString(activity, "ku_game_exit_btn1_txt");
        String neutralBtnText = SdkHelperUtils.getResourceString(activity, "ku_game_exit_btn2_txt");

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The dialog can't be dismissed by back or outside touch. The positive button has an empty
        // listener, so it only closes the dialog and the game keeps running.
        dialog.setCancelable(false);
        dialog.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit does not finish any activity itself. It closes the loading dialog and
                // leaves the actual exit to the game's `onExitSuccess`.
                LoadingDialogManager.getInstance().dismiss();

                KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
                if (gameListener != null) {
                    gameListener.onExitSuccess();
                }
            }
        });
        dialog.show();
    }

    /**
     * 游客登录
     * @param activity 当前Context上下文
     */
    public void guestRegister(final Activity activity) {
        // Empty user name and password with user type "0" ask the server to create a guest
        // account, and the server sends back the generated credentials.
        KuApiClient.getInstance().register(activity, "", "", "0", new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    // 服务端返回的用户名和密码
                    String userName = String.valueOf(resultMap.get("username"));
                    String password = String.valueOf(resultMap.get("password"));
                    // 服务端SDK返回的用户ID和login token
                    String userId = String.valueOf(resultMap.get("userId"));
                    String loginToken = String.valueOf(resultMap.get("loginToken"));
                    // 登陆类型
                    int loginType = Integer.parseInt(String.valueOf(resultMap.get("loginUserType")));



                    // 持久化数据
                    SdkHelperUtils.saveGuestLogin(activity, userId, userName, password, loginToken, 2);
                    onLoginSuccess(activity, loginType, resultMap);
                    // The bind tip is shown on the game activity, because `onLoginSuccess` may
                    // already have finished `activity`.
                    new BindTipDialog(KuLocalSaveManager.getInstance().getGameActivity()).show();
                } else {
                    // 提示游客登录失败原因
                    String tipText = SdkHelperUtils.getResourceString(activity, "ku_game_guest_register_success_tip");
                    // The tip text and the server's error message are joined on a new line.
                    SdkHelperUtils.showTip(activity, tipText + "\r\n" + errmsg);
                }
            }
        });
    }

    /**
     * SDK初始化：获取谷歌adid并校验版本，同时初始化第三方登录
     * @param activity 当前Activity
     */
    public void init(Activity activity) {
        // The ad ID fetch is asynchronous, so third-party login setup starts right away and does
        // not wait for the version check.
        fetchAdIdThenInit(activity);
        getInstance().initThirdPartyLogin(activity);
    }

    /**
     * 读取本地账号
     * @param activity 当前Activity
     */
    public ArrayList<KuLocalAccountInfo> getLocalAccounts(Activity activity) {
        // Reads the "ku_game_account" table, the same one `removeLocalAccount` deletes from.
        return AccountStore.getInstance().getAccounts(activity, "ku_game_account");
    }

    /**
     * 初始化Facebook和Google登录
     * @param activity 当前Activity
     */
    public void initThirdPartyLogin(Activity activity) {
        // Facebook and Google share one try block. An exception from Facebook init is only logged,
        // and Google init is skipped.
        try {
            FacebookLogin.getInstance().init(activity);
            GoogleLogin.getInstance().init(activity);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * Starts the Facebook flow directly and ignores any stored Facebook session.
     */
    public void loginWithFacebook(Activity activity) {
        FacebookLogin.getInstance().login(activity);
    }

    /**
     * Facebook登录，本地有账号信息时使用token登录
     * @param activity 当前Activity
     */
    public void autoLoginWithFacebook(Activity activity) {
        String userId = SdkHelperUtils.getFacebookUserId(activity);
        String accountName = SdkHelperUtils.getFacebookUserName(activity);
        String loginToken = SdkHelperUtils.getFacebookLoginToken(activity);
        String account = SdkHelperUtils.getFacebookAccountId(activity);
        // Token login or account selection happens only when the stored user ID, token and account
        // ID are non-empty. Otherwise a fresh Facebook login starts.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(account)) {
            int isBind = SdkHelperUtils.getFacebookIsBind(activity);
            // This record is used only when auto-login is off. It is passed to
            // `KuLoginKuThird2Activity` so the user can confirm the stored account.
            KuLocalAccountInfo accountInfo = new KuLocalAccountInfo();
            accountInfo.setUserId(userId);
            accountInfo.setAccountName(accountName);
            accountInfo.setLoginToken(loginToken);
            accountInfo.setLoginType(KuLoginType.LOGIN_KU_FACEBOOK);
            accountInfo.setIsBind(isBind);
            accountInfo.setAccount(account);
            if (SdkHelperUtils.isAutoLogin(activity)) {
                // `finishOnFailed` is false, so on failure the calling activity stays open behind
                // the login screen that `loginWithToken` opens.
                loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_FACEBOOK, false);
            } else {
                startActivityWithAccount(activity, KuLoginKuThird2Activity.class, accountInfo);
            }
        } else {
            FacebookLogin.getInstance().login(activity);
        }
    }

    public void loginWithGoogle(Activity activity) {
        GoogleLogin.getInstance().startSignIn(activity);
    }

    /**
     * Google登录，本地有账号信息时使用token登录
     * @param activity 当前Activity
     */
    public void autoLoginWithGoogle(Activity activity) {
        String userId = SdkHelperUtils.getGoogleUserId(activity);
        String accountName = SdkHelperUtils.getGoogleUserName(activity);
        String loginToken = SdkHelperUtils.getGoogleLoginToken(activity);
        String account = SdkHelperUtils.getGoogleAccountId(activity);
        // Same decision as the Facebook path. All four stored Google values must be non-empty, or
        // else a new Google sign-in starts.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(account)) {
            int isBind = SdkHelperUtils.getGoogleBind(activity);
            KuLocalAccountInfo accountInfo = new KuLocalAccountInfo();
            accountInfo.setUserId(userId);
            accountInfo.setAccountName(accountName);
            accountInfo.setLoginToken(loginToken);
            accountInfo.setLoginType(KuLoginType.LOGIN_KU_GOOGLE);
            accountInfo.setIsBind(isBind);
            accountInfo.setAccount(account);
            if (SdkHelperUtils.isAutoLogin(activity)) {
                loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_GOOGLE, false);
            } else {
                startActivityWithAccount(activity, KuLoginKuThird2Activity.class, accountInfo);
            }
        } else {
            GoogleLogin.getInstance().startSignIn(activity);
        }
    }

    /**
     * 游客登录，本地有账号信息时使用token登录，否则注册游客账号
     * @param activity 当前Activity
     */
    public void autoLoginWithGuest(Activity activity) {
        String userId = SdkHelperUtils.getGuestUserId(activity);
        String accountName = SdkHelperUtils.getGuestAccountName(activity);
        String password = SdkHelperUtils.getGuestAccountPassword(activity);
        String loginToken = SdkHelperUtils.getGuestLoginToken(activity);
        // The guest path decides on the stored account name, password and token. Its record
        // carries a password and no account ID, unlike the third-party records.
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(loginToken)) {
            int isBind = SdkHelperUtils.getGuestIsBind(activity);
            KuLocalAccountInfo accountInfo = new KuLocalAccountInfo();
            accountInfo.setUserId(userId);
            accountInfo.setAccountName(accountName);
            accountInfo.setPassword(password);
            accountInfo.setLoginToken(loginToken);
            accountInfo.setLoginType(KuLoginType.LOGIN_KU_GUEST);
            accountInfo.setIsBind(isBind);
            if (SdkHelperUtils.isAutoLogin(activity)) {
                loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_GUEST, false);
            } else {
                startActivityWithAccount(activity, KuLoginKuThird2Activity.class, accountInfo);
            }
        } else {
            // Without complete stored guest data, a new guest account is registered instead of
            // asking the user to log in.
            getInstance().guestRegister(activity);
        }
    }

    public void loginWithLine(Activity activity) {
        LineLogin.getInstance().login(activity);
    }

    /**
     * Line登录，本地有账号信息时使用token登录
     * @param activity 当前Activity
     */
    public void autoLoginWithLine(Activity activity) {
        String userId = SdkHelperUtils.getLineUserId(activity);
        String accountName = SdkHelperUtils.getLineUserName(activity);
        String loginToken = SdkHelperUtils.getLineLoginToken(activity);
        String account = SdkHelperUtils.getLineAccountId(activity);
        // Line follows the same rule as Google: four non-empty stored values allow token login or
        // account selection. Otherwise a new Line login starts.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(account)) {
            int isBind = SdkHelperUtils.getLineBind(activity);
            KuLocalAccountInfo accountInfo = new KuLocalAccountInfo();
            accountInfo.setUserId(userId);
            accountInfo.setAccountName(accountName);
            accountInfo.setLoginToken(loginToken);
            accountInfo.setLoginType(KuLoginType.LOGIN_KU_LINE);
            accountInfo.setIsBind(isBind);
            accountInfo.setAccount(account);
            if (SdkHelperUtils.isAutoLogin(activity)) {
                loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_LINE, false);
            } else {
                startActivityWithAccount(activity, KuLoginKuThird2Activity.class, accountInfo);
            }
        } else {
            LineLogin.getInstance().login(activity);
        }
    }

    /**
     * 登出并回调游戏
     * @param activity 当前Activity
     */
    public void logoutWithCallback(Activity activity) {
        // Clears local login state through `logout` before telling the game, so the game sees a
        // logged-out SDK when `onLogoutSuccess` runs.
        logInfo("logoutSuccess");
        logout(activity);
        KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onLogoutSuccess();
        }
    }

    /**
     * Always reports `PAY_GOOGLE` and a "purchase" tracking event with no parameters. As the
     * warning log says, the real payment state comes from the server's notification.
     */
    public void onPaySuccess(Activity activity) {
        KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onPaySuccess(KuPayType.PAY_GOOGLE);
        }
        TrackingManager.getInstance().logEvent(activity, "purchase", null);
        KuLog.w("注意！！！该回调仅供CP进行更新UI的处理，具体支付状态以后端的回调通知为准！！！");
    }

    /**
     * Opens the SDK's main login screen on top of the given activity.
     */
    public void showLoginActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, KuLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 获取单例对象
     * @return 当前对象实例
     */
    public static LoginManager2 getInstance() {
        // Lazy creation on first use. Every later call returns the same object.
        if (instance == null) {
            instance = new LoginManager2();
        }

        return instance;
    }

    /**
     * kuapi初始化完成后，执行用户登录功能
     * @param activity 当前Context上下文
     * @param userName 用户名
     * @param password 密码
     * @param loginType 登录类型
     */
    public void loginRequest(final Activity activity, final String userName, final String password, final int loginType) {
        // The password is sent exactly as given, and no extra parameters are added.
        KuApiClient.getInstance().login(activity, userName, password, loginType, null, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    // The server's "loginUserType" replaces the `loginType` argument from this
                    // point on.
                    int loginType = Integer.parseInt(String.valueOf(resultMap.get("loginUserType")));
                    onLoginSuccess(activity, loginType, resultMap);
                    new BindTipDialog(KuLocalSaveManager.getInstance().getGameActivity()).show();
                } else {
                    showLoginFailedTip(activity);
                }
            }
        });
    }

    /**
     * 初始化游戏，包含校验版本更新
     * @param activity 当前Context上下文
     * @param gameListener SDK回调
     */
    private void checkVersionAndInit(final Activity activity, final KuGameListener gameListener) {
        // Called only from the ad ID callback, so the version check always runs after the strategy
        // number has been stored.
        KuApiClient.getInstance().initApp(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                try {
                    if (errno == 0) {
                        // A missing "version_status" counts as 0, so the SDK reports init success.
                        int versionStatus = 0;
                        // 0 - 无更新，1 - 强更新
                        if (resultMap.get("version_status") != null) {
                            // The cast needs an `Integer` value. Any other type throws, and the
                            // catch below turns that into `onInitFailed`.
                            versionStatus = (int) resultMap.get("version_status");
                        }

                        // Status 1 shows the forced update dialog and sends no init callback.
                        // Status 0 reports success. Any other value, for example 2, reports
                        // failure.
                        if (versionStatus == 1) {
                            // 需要更新应用才弹框
                            showUpdateDialog(activity, resultMap);
                        } else if (versionStatus == 0) {
                            // 无需更新直接进入游戏
                            onInitSuccess(activity, errmsg, gameListener);
                        } else {
                            // 非0和1，说明服务端返回参数有问题
                            onInitFailed(activity, gameListener, errno, errmsg);
                        }
                    } else {
                        onInitFailed(activity, gameListener, errno, errmsg);
                    }
                } catch (Exception e) {
                    KuLog.e(e.getMessage(), e);
                    // On an exception the message sent onward is the fixed "ku_init_filed"
                    // resource text, not the server's `errmsg`.
                    onInitFailed(activity, gameListener, errno, SdkHelperUtils.getResourceString(activity, "ku_init_filed"));
                }
            }
        });
    }

    /**
     * 拉取web链接信息
     *
     * @param activity 当前Context上下文
     * @param requestCallback WEB获取设置url回调
     */
    public void fetchWebUrl(Activity activity, IKuWebRequestCallback requestCallback) {
        // Passes the request straight to `KuApiClient` with the caller's callback.
        KuApiClient.getInstance().fetchClause(activity, requestCallback);
    }

    /**
     * 显示版本更新说明框
     * @param activity 当前Context上下文
     * @param resultMap 返回数据
     */
    private void showUpdateDialog(final Activity activity, final Map<String, Object> resultMap) {

        // These casts need `String` values. A different type throws inside `checkVersionAndInit`'s
        // try block and ends as `onInitFailed`.
        final String downloadUrl = (String) resultMap.get("download_url");
        String versionName = (String) resultMap.get("version_name");
        String size = (String) resultMap.get("size");
        UpdateDialog updateDialog = new UpdateDialog(activity, false, new UpdateDialog.UpdateDialogListener() {
            @Override
            public void onConfirm() {
                // 点击更新
                try {
                    // The download link opens in whatever app handles `ACTION_VIEW`. If none
                    // exists, `ActivityNotFoundException` is thrown. Any failure only shows the
                    // update error tip, and the dialog keeps blocking the game.
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    KuLog.e(anfe.getMessage(), anfe);
                    SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_update_err_msg"));
                } catch (Exception e) {
                    KuLog.e(e.getMessage(), e);
                    SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_update_err_msg"));
                }
            }

            @Override
            public void onCancel() {
                // Declining the forced update ends the whole process. The game listener receives
                // no callback first.
                System.exit(0);
            }
        });

        // The title is the app name followed by the resource text, with no separator added.
        updateDialog.setTitle(SdkHelperUtils.getAppName(activity) + SdkHelperUtils.getResourceString(activity, "ku_game_update_title_txt"));
        // An empty or missing version name or size is shown as an empty string rather than the
        // text "null".
        updateDialog.setVersion(TextUtils.isEmpty(versionName) ? "" : versionName);
        updateDialog.setSize(TextUtils.isEmpty(size) ? "" : size);
        updateDialog.show();
    }

    /**
     * 发起支付
     * @param activity 当前Context上下文
     */
    public void pay(final Activity activity, final KuPayInfo payInfo, final KuRoleInfo roleInfo) {
        // Only Google Play payments are handled. Any other pay type returns without a failure
        // callback.
        if (payInfo.getPayType() == KuPayType.PAY_GOOGLE) {
            payWithFrequencyCheck(activity, payInfo, roleInfo);
        }
    }

    /**
     * 将登录返回的用户信息持久化到本地账号
     *
     * @param activity      当前Context上下文
     * @param resultMap     返回的用户信息
     */
    private void saveLoginInfo(final Activity activity, int loginType, Map<String, Object> resultMap) {
        // 服务端返回的用户信息
        String userId = String.valueOf(resultMap.get("userId"));
        String userName = String.valueOf(resultMap.get("username"));
        String loginToken = String.valueOf(resultMap.get("loginToken"));
        // Bind state defaults to 2 when the server omits "isBind". If the key is present, its
        // value must be an `Integer` for the cast.
        int isBind = 2;
        if (resultMap.containsKey("isBind")) {
            isBind = (int) resultMap.get("isBind");
        }

        // Guest and SDK logins store a password and no account ID. Google, Facebook and Line store
        // an account ID and no password. Any other type stores both as empty strings.
        String pass = "";
        String account = "";
        // 持久化数据
        if (loginType == KuLoginType.LOGIN_KU_GUEST) {
            pass = SdkHelperUtils.getGuestAccountPassword(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
            pass = SdkHelperUtils.getSdkAccountPassword(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
            account = SdkHelperUtils.getGoogleAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            account = SdkHelperUtils.getFacebookAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
            account = SdkHelperUtils.getLineAccountId(activity);
        }
        saveAccount(activity, userId, userName, loginToken, pass, loginType, isBind, account);
    }

    /**
     * 请求服务器获取订单号然后发起支付功能
     *
     * @param activity      当前Context上下文
     * @param payInfo       订单信息
     * @param roleInfo      角色信息
     */
    private void createOrder(final Activity activity, final KuPayInfo payInfo, final KuRoleInfo roleInfo) {
        // Paying needs a completed login. Without one, only a tip and a log entry are shown and
        // the listener gets no failure callback.
        if (SdkHelperUtils.isLoginTokenEmpty()) {
            SdkHelperUtils.showTip(activity, "暂未登陆，不能使用充值功能！");
            KuLog.e("createOrder 未获取登录数据，请确认是否已经登录");
            return;
        }

        // The amount must be at least 1, in the unit the tip names (fen). Zero or a negative
        // amount stops here without a server call.
        if (payInfo.getPayMoney() < 1) {
            SdkHelperUtils.showTip(activity, "充值金额不能小于1分");
            KuLog.e("createOrder 充值金额不能小于1分");
            return;
        }

        // The order is created on the server first, and Google Play billing starts only after the
        // server has returned an order ID.
        KuApiClient.getInstance().createOrder(activity, payInfo, roleInfo, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    String goodsName = payInfo.getGoodsName();
                    // The goods description fills the `skuDetails` slot of `KuOrderInfo`.
                    String skuDetails = payInfo.getGoodsDesc();
                    String goodsId = payInfo.getGoodsId();
                    String cpNotifyUrl = payInfo.getCpNotifyUrl();
                    String cpExt = payInfo.getCpExt();
                    int isSandbox = payInfo.getIsSandbox();
                    int payType = payInfo.getPayType();
                    int payStone = payInfo.getPayStone();
                    int payMoney = payInfo.getPayMoney();
                    int exchangeGoldRate = payInfo.getExchangeGoldRate();
                    // The server's order ID, not any ID supplied by the game, is what goes into
                    // the billing order.
                    String serverOrderId = String.valueOf(resultMap.get("orderId"));

                    KuOrderInfo orderInfo = new KuOrderInfo(goodsName, skuDetails, goodsId, serverOrderId, cpNotifyUrl, cpExt, isSandbox, payType, payStone, payMoney, exchangeGoldRate);
                    KuLog.i(orderInfo.toString());
                    KuLog.i(roleInfo.toString());

                    // The purchase is tied to the logged-in user from `KuApiLoginInfo` and uses
                    // the goods ID as the product. `GooglePayManager` was initialised in
                    // `onLoginSuccess`.
                    GooglePayManager.getInstance().startGooglePay(activity, KuLocalSaveManager.getInstance().getKuApiLoginInfo().getUserId(), orderInfo.getGoodsId(), orderInfo);
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                    // Order creation failures use code 14002, the same code the frequency check
                    // uses.
                    onPayFailed(activity, 14002, errmsg);
                }
            }
        });
    }

    // 查找指定用户ID对应的账号
    public KuLocalAccountInfo findLocalAccount(Activity activity, String userId) {
        // Linear search over all stored accounts that returns the first record whose user ID
        // matches, or null. `userId` must not be null, because `equals` is called on it.
        ArrayList<KuLocalAccountInfo> accountList = getLocalAccounts(activity);
        for (KuLocalAccountInfo accountInfo : accountList) {
            if (userId.equals(accountInfo.getUserId())) {
                return accountInfo;
            }
        }

        return null;
    }

    /**
     * 上报事件
     *
     * @param activity 当前Context上下文
     * @param actionType 事件类型
     * @param eventKey 自定义KEY
     * @param eventValue 自定义数据
     */
    public void reportAction(final Activity activity, final String actionType, final String eventKey, final String eventValue) {
        // Reports are sent only while `isInstall` is true. Otherwise the method returns without
        // any request or callback.
        boolean isReport = KuLocalSaveManager.getInstance().isInstall();
        if (!isReport) {
            return;
        }

        // Whole seconds since the last report attempt. Integer division truncates, so 2,500 ms
        // becomes "2".
        long intervalTime = (System.currentTimeMillis() - KuLocalSaveManager.getInstance().getLastReportTime()) / 1000;
        KuApiClient.getInstance().reportAction(activity, actionType, String.valueOf(intervalTime), eventKey, eventValue, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    KuLocalSaveManager.getInstance().setLastReportTime(System.currentTimeMillis());
                    KuLog.d("上报成功:actionType-" + actionType);
                } else {
                    KuLog.d("上报失败:actionType-" + actionType);
                }
                // The timestamp is updated after failures too, so the next interval counts from
                // this attempt whether or not it succeeded.
                KuLocalSaveManager.getInstance().setLastReportTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 提交角色信息，参考{@link KuRoleInfo}
     *
     * @param activity 当前Context上下文
     * @param roleInfo 角色信息，入参类型请参考{@link KuRoleInfo}
     */
    public void submitRoleInfo(final Activity activity, KuRoleInfo roleInfo) {
        // A null role or a missing login token stops the submission, with only a log entry.
        if (roleInfo == null) {
            KuLog.e("submitGameRoleInfo, roleInfo is null");
            return;
        }

        if (SdkHelperUtils.isLoginTokenEmpty()) {
            KuLog.e("提交角色数据失败！未获取登录数据，请确认是否已经登录");
            return;
        }

        // At game start, the role ID becomes the Bugly user ID.
        if (roleInfo.getDataType() == KuRoleInfo.COMMIT_START_GAME) {
            // 设置用户ID
            BuglyHelper.setUserId(activity, roleInfo.getRoleID());
        }

        // The server result is only logged and is not passed back to the game.
        KuApiClient.getInstance().reportRole(activity, roleInfo, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                KuLog.d("submitGameRole, code=" + errno + ", msg=" + errmsg);
            }
        });
    }

    /**
     * 游戏初始化失败方法
     * @param activity 当前Context上下文
     * @param gameListener SDK回调
     * @param errno 错误码
     * @param errmsg 错误描述
     */
    private void onInitFailed(final Activity activity, final KuGameListener gameListener, int errno, String errmsg) {
        // The game always receives error code 11002 with `errmsg`. The `errno` argument is not
        // passed on, and the tip is a fixed resource string.
        logInfo("initFailed");
        SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_init_filed"));

        if (gameListener != null) {
            gameListener.onInitFailed(11002, errmsg);
        }
    }

    /**
     * 游戏初始化成功
     * @param activity 当前Context上下文
     * @param errmsg 错误描述
     * @param gameListener SDK回调
     */
    private void onInitSuccess(final Activity activity, String errmsg, final KuGameListener gameListener) {
        // On success, `errmsg` holds the server's message and is passed to the game as the init
        // success text.
        logInfo("initSuccess");
        SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_init_success"));
        if (gameListener != null) {
            gameListener.onInitSuccess(errmsg);
        }
    }

    /**
     * 登录成功事件
     * @param activity 当前Context上下文
     * @param loginType 服务端界定登录类型
     * @param resultMap 返回的用户信息
     */
    public void onLoginSuccess(final Activity activity, int loginType, Map<String, Object> resultMap) {
        // Every login path ends here. The server's result map supplies the user data, and
        // `loginType` is whatever the caller decided.
        logInfo("loginSuccess");
        SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_login_success_tip"));

        // The account is saved before the login info is published. `saveLoginInfo` reads the
        // per-type preferences that the callers wrote just before.
        saveLoginInfo(activity, loginType, resultMap);
        // 设置自动登录标志位
        SdkHelperUtils.setAutoLogin(activity, true);
        // Clears the flag that `logout` set, marking the SDK as logged in again.
        KuLocalSaveManager.getInstance().setLogoutState(false);
        KuApiLoginInfo kuApiLoginInfo = new KuApiLoginInfo();
        kuApiLoginInfo.setUserId(String.valueOf(resultMap.get("userId")));
        kuApiLoginInfo.setUsername(String.valueOf(resultMap.get("username")));
        kuApiLoginInfo.setLoginUserType(String.valueOf(loginType));
        // "loginAccessToken" and "loginToken" are kept separately. Only the access token is copied
        // into the `KuUserInfo` given to the game.
        kuApiLoginInfo.setLoginAccessToken(String.valueOf(resultMap.get("loginAccessToken")));
        kuApiLoginInfo.setLoginToken(String.valueOf(resultMap.get("loginToken")));

        KuLocalSaveManager.getInstance().setKuApiLoginInfo(kuApiLoginInfo);
        // 保存最后一次登录的方式
        SdkHelperUtils.saveLastLoginType(activity, Integer.parseInt(kuApiLoginInfo.getLoginUserType()));

        // 设置登录用户信息
        KuUserInfo userInfo = new KuUserInfo();
        userInfo.setAccessToken(kuApiLoginInfo.getLoginAccessToken());
        userInfo.setAccountID(kuApiLoginInfo.getUserId());
        userInfo.setAccountName(kuApiLoginInfo.getUsername());
        userInfo.setLoginType(kuApiLoginInfo.getLoginUserType());



        TrackingManager.getInstance().trackLogin(activity);
        // 上报登录成功事件
        getInstance().reportAction(activity, KuReportType.KU_ACTION_LOGIN_SUCC, "1", "");
        final Activity currentActivity = KuLocalSaveManager.getInstance().getGameActivity();
        // Billing is set up on the game activity with no callback, so it is ready before the game
        // can call `pay`.
        GooglePayManager.getInstance().init(currentActivity, null);
        KuLog.i(userInfo.toString());
        LoadingDialogManager.getInstance().dismiss();
        // When login ran on a separate SDK screen, that screen is closed so the game activity
        // returns. A login started from the game activity itself leaves it open.
        if (activity != currentActivity) {
            activity.finish();
        }

        KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            // The game receives the numeric login type and a `KuUserInfo` built from the published
            // login info.
            gameListener.onLoginSuccess(Integer.parseInt(kuApiLoginInfo.getLoginUserType()), userInfo);
        }
    }

    /**
     * 登录失败事件
     * @param activity 当前Context上下文
     * @param loginType 登录类型
     * @param errno 错误码
     * @param errmsg 错误描述
     */
    public void onLoginFailed(final Activity activity, int loginType, int errno, String errmsg) {
        // The game's failure callback receives the caller's type, code and message unchanged,
        // after a report with event key "2".
        logInfo("onLoginFailed");
        getInstance().reportAction(activity, KuReportType.KU_ACTION_LOGIN_SUCC, "2", "");
        KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onLoginFailed(loginType, errno, errmsg);
        }
    }

    /**
     * 执行注册功能，一个新的账号
     * @param activity 当前Context上下文
     * @param userName 用户名
     * @param password 密码
     */
    public void registerAccount(final Activity activity, final String userName, final String password, final String userType) {
        // The password goes to the server through `ByteEncoder`. The unencoded password is what
        // `saveSdkLogin` keeps locally.
        KuApiClient.getInstance().register(activity, userName, ByteEncoder.encode(password.getBytes()), userType, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_register_succ_tip"));
                    // 服务端SDK返回的用户ID和login token
                    String userId = (String) resultMap.get("userId");
                    String loginToken = String.valueOf(resultMap.get("loginToken"));
                    // 登陆类型
                    int loginType = Integer.parseInt(String.valueOf(resultMap.get("loginUserType")));

                    // 持久化数据
                    SdkHelperUtils.saveSdkLogin(activity, userId, userName, password, loginToken);
                    onLoginSuccess(activity, loginType, resultMap);
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                }
            }
        });
    }

    public void changePassword(final Activity activity, final String userId, final String userName, final String oldPassword, final String newPassword) {
        // Both the old and the new password are encoded before sending, and the user name
        // identifies the account.
        KuApiClient.getInstance().changePassword(activity, userName, ByteEncoder.encode(oldPassword.getBytes()), ByteEncoder.encode(newPassword.getBytes()), new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_change_pwd_success_tip"));
                    // 服务端SDK返回的login token
                    String loginToken = String.valueOf(resultMap.get("loginToken"));
                    // 修改密码成功后，修改本地数据密码和登录token然后继续登录游戏
                    // 持久化数据
                    SdkHelperUtils.saveSdkLogin(activity, userId, userName, newPassword, loginToken);
                    // The local record is overwritten with the new password and token and bind
                    // flag 1. The user ID comes from the caller, not from the response.
                    saveAccount(activity, userId, userName, loginToken, newPassword, KuLoginType.LOGIN_KU_SDK, 1, "");

                    LoadingDialogManager.getInstance().dismiss();
                    // The SDK credentials were just saved, so `showThirdPartyLogin` either logs in
                    // with the new token when auto-login is on or opens the account confirmation
                    // screen.
                    showThirdPartyLogin(activity,false);
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                }
            }
        });
    }

    public void login(Activity activity, String userName, String password, int loginType) {
        // Convenience form of `loginWithParams` with no extra request parameters.
        loginWithParams(activity, userName, password, loginType, null);
    }

    /**
     * 使用账号密码登录
     * @param activity 当前Context上下文
     * @param userName 用户名
     * @param password 密码
     * @param loginType 登录类型
     * @param params 附加请求参数
     */
    public void loginWithParams(final Activity activity, final String userName, final String password, final int loginType, Map<String, String> params) {
        // The password is encoded for the request. The unencoded password is saved locally on
        // success.
        KuApiClient.getInstance().login(activity, userName, ByteEncoder.encode(password.getBytes()), loginType, params, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    // Only SDK account logins refresh the saved SDK credentials here. Here
                    // "userId" is read as an `Integer` and converted to text.
                    if (loginType == KuLoginType.LOGIN_KU_SDK) {
                        int userId = (Integer) resultMap.get("userId");
                        String loginToken = String.valueOf(resultMap.get("loginToken"));
                        SdkHelperUtils.saveSdkLogin(activity, String.valueOf(userId), userName, password, loginToken);
                    }
                    // The server's "loginUserType", not the requested `loginType`, goes to
                    // `onLoginSuccess`.
                    int resultLoginType = Integer.parseInt(String.valueOf(resultMap.get("loginUserType")));
                    onLoginSuccess(activity, resultLoginType, resultMap);
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                }
            }
        });
    }

    /**
     * 使用登录token登录
     * @param activity 当前Activity
     * @param loginToken 登录token
     * @param loginType 登录类型
     * @param finishOnFailed 登录失败时是否关闭当前Activity
     */
    public void loginWithToken(final Activity activity, final String loginToken, final int loginType, final boolean finishOnFailed) {
        // The server is always asked for a `LOGIN_KU_TOKEN` login. The `loginType` argument only
        // selects which local store is refreshed and what `onLoginSuccess` receives.
        KuApiClient.getInstance().loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_TOKEN, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    String userId = String.valueOf(resultMap.get("userId"));
                    String userName = String.valueOf(resultMap.get("username"));
                    // Unboxing needs "isBind" to be present and an `Integer`. A missing value
                    // throws before anything is saved.
                    int isBind = (Integer) resultMap.get("isBind");
                    // The account ID comes from the local database record if one exists, or else
                    // from the stored third-party preferences for this type.
                    String account = findAccountName(activity, userId, loginType);
                    if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                        SdkHelperUtils.saveGoogleLogin(activity, userId, account, userName, loginToken, isBind);
                    } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                        SdkHelperUtils.saveFacebookLogin(activity, userId, account, userName, loginToken, isBind);
                    } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                        SdkHelperUtils.saveLineLogin(activity, userId, account, userName, loginToken, isBind);
                    } else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
                        // A token response carries no password, so guest and SDK logins take it
                        // from the local account record, or an empty string if there is none.
                        KuLocalAccountInfo accountInfo = findLocalAccount(activity, userId);
                        String password = accountInfo != null ? accountInfo.getPassword() : "";
                        SdkHelperUtils.saveGuestLogin(activity, userId, userName, password, loginToken, isBind);
                    } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
                        KuLocalAccountInfo accountInfo = findLocalAccount(activity, userId);
                        String password = accountInfo != null ? accountInfo.getPassword() : "";
                        SdkHelperUtils.saveSdkLogin(activity, userId, userName, password, loginToken);
                    }
                    // Gets the caller's `loginType`, so the token login is recorded under the
                    // original login method rather than as a token login.
                    onLoginSuccess(activity, loginType, resultMap);
                    // Only guest logins get the bind reminder, because they are the only type with
                    // no external account behind them.
                    if (loginType == KuLoginType.LOGIN_KU_GUEST) {
                        new BindTipDialog(KuLocalSaveManager.getInstance().getGameActivity()).show();
                    }
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                    // On failure the session is cleared and auto-login turned off before the main
                    // login screen opens, so the next attempt does not loop back into token login.
                    LoginManager2.getInstance().logout(activity);
                    LoginManager2.getInstance().showLoginActivity(activity);
                    if (finishOnFailed) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * 用户绑定账号
     * @param activity 当前Context上下文
     * @param userId 用户ID
     * @param password 密码
     * @param account 账号名
     * @param removeLocal 是否清除游客账号信息
     */
    public void bindAccount(final Activity activity, final String userId, final String password, final String account, final String userType, final boolean removeLocal) {
        // The user ID of the current account is sent together with the new account name, the
        // encoded password and the user type.
        KuApiClient.getInstance().bindAccount(activity, account, ByteEncoder.encode(password.getBytes()), userId, userType, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    SdkHelperUtils.showTip(activity, SdkHelperUtils.getResourceString(activity, "ku_game_account_bind_success_tip"));

                    String remoteUserId = (String) resultMap.get("userId");
                    String userName = String.valueOf(resultMap.get("username"));
                    String newLoginToken = (String) resultMap.get("loginToken");
                    // 登陆类型
                    int loginType = Integer.parseInt(String.valueOf(resultMap.get("loginUserType")));
                    int isBind = (int)resultMap.get("isBind");
                    // A guest binding saves the bound account, removes the local record for the
                    // returned user ID, and blanks the guest preferences with bind flag 2. After
                    // that, `autoLoginWithGuest` finds no guest data and would register a new
                    // guest.
                    if (removeLocal) {
                        // SDK游客绑定使用
                        saveLoginInfo(activity, loginType, resultMap);
                        // 清除游客账号信息
                        removeLocalAccount(activity, remoteUserId);
                        SdkHelperUtils.saveGuestLogin(activity, "", "", "", "", 2);

                    } else {
                        // 第三方登录绑定账号
                        saveLoginInfo(activity, loginType, resultMap);
                        // A third-party binding refreshes that platform's preferences with the new
                        // token and bind state, keeping any account ID already stored locally.
                        String localAccount = findAccountName(activity, remoteUserId, loginType);
                        if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                            SdkHelperUtils.saveGoogleLogin(activity, remoteUserId, localAccount, userName, newLoginToken, isBind);
                        } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            SdkHelperUtils.saveFacebookLogin(activity, remoteUserId, localAccount, userName, newLoginToken, isBind);
                        } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                            SdkHelperUtils.saveLineLogin(activity, remoteUserId, localAccount, userName, newLoginToken, isBind);
                        }
                    }
                    // 使用新的登录token重新发起登录
                    loginWithToken(activity, newLoginToken, loginType, false);
                } else {
                    SdkHelperUtils.showTip(activity, errmsg);
                }
            }
        });
    }

    /**
     * 获取隐私协议链接
     *
     * @param activity 当前Context上下文
     * @param requestCallback WEB获取设置url回调
     */
    public void fetchPrivacy(Activity activity, IKuWebRequestCallback requestCallback) {
        // Passes the request straight to `KuApiClient`.
        KuApiClient.getInstance().fetchPrivacy(activity, requestCallback);
    }

    /**
     * 启动指定的Activity界面
     * @param activity  当前Activity
     * @param classType 启动的Activity类型
     * @param accountInfo 绑定的账号数据
     */
    private void startActivityWithAccount(Activity activity, Class classType, KuLocalAccountInfo accountInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, classType);
        Bundle bundle = new Bundle();
        // The record travels as a `Serializable` extra under the key "accountInfo", which the
        // started activity must read with the same key.
        bundle.putSerializable("accountInfo", accountInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 第三方登录，先判断是否可以自动登录
     */
    public void showThirdPartyLogin(Activity activity, boolean isLoginFailed) {
        String userName = SdkHelperUtils.getSdkUserName(activity);
        String password = SdkHelperUtils.getSdkAccountPassword(activity);
        String loginToken = SdkHelperUtils.getSdkAccountLoginToken(activity);

        // Only the SDK user name and password decide the path. The token is not checked, so
        // auto-login may send an empty token and end in `loginWithToken`'s failure branch.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            activity.startActivity(new Intent(activity, KuLoginKuThirdActivity.class));
        } else {
            if (SdkHelperUtils.isAutoLogin(activity)) {
                // 自动使用账号登录
                loginWithToken(activity, loginToken, KuLoginType.LOGIN_KU_SDK, false);
            } else{
                Intent intent = new Intent();
                intent.setClass(activity, KuLoginKuThird2Activity.class);
                activity.startActivity(intent);
                // `isLoginFailed` closes the calling activity only when the confirmation screen
                // opens. The other two branches keep it open.
                if(isLoginFailed){
                    activity.finish();
                }
            }
        }
    }

    /**
     * 检测用户购买频率，满足条件的情况下发起支付功能
     * @param activity 当前Context上下文
     * @param payInfo 订单信息
     * @param roleInfo 角色信息
     */
    public void payWithFrequencyCheck(final Activity activity, final KuPayInfo payInfo, final KuRoleInfo roleInfo) {
        // Requests less than 500 ms apart are refused. With `lastPayTime` 10,000, a call at 10,400
        // gets code 14002, and one at 10,600 passes. Refused calls leave the timestamp unchanged.
        if ((System.currentTimeMillis() - lastPayTime) > 500) {
            // The timestamp is set before the login and amount checks in `createOrder`, so a
            // request rejected there still starts the 500 ms window.
            lastPayTime = System.currentTimeMillis();
            TrackingManager.getInstance().logEvent(activity, "client_iap", null);
            createOrder(activity, payInfo, roleInfo);
        } else {
            String tipText = SdkHelperUtils.getResourceString(activity, "ku_game_pay_frequent_time_tip");
            SdkHelperUtils.showTip(activity, tipText);
            onPayFailed(activity, 14002, tipText);
        }
    }

    public void onPayFailed(final Activity activity, int errno, String errmsg) {
        KuGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            // The failure is always reported as a Google payment, because that is the only pay
            // type this class handles.
            gameListener.onPayFailed(KuPayType.PAY_GOOGLE, errno, errmsg);
        }
        KuLog.w("注意！！！该回调仅供CP进行更新UI的处理，具体支付状态以后端的回调通知为准！！！");
    }

    /**
     * 清除上一次的登录方式
     *
     * @param activity 当前Context上下文
     */
    public void clearLoginType(final Activity activity) {
        // Stores `LOGIN_KU_UNKNOWN` as the last login type, the same slot `onLoginSuccess` writes.
        SdkHelperUtils.saveLastLoginType(activity, KuLoginType.LOGIN_KU_UNKNOWN);
    }

    /**
     * 存储本地账号
     * @param activity 当前Context上下文
     * @param kid 用户ID
     * @param name 用户名
     * @param token 用户Token
     * @param password 密码
     * @param type 账号类型
     * @param isBind 是否绑定
     */
    private void saveAccount(Activity activity, String kid, String name, String token, String password, int type, int isBind, String account) {
        // A record is written only when user ID, name and token are all non-empty. Password and
        // account ID may be empty.
        boolean isEmpty = TextUtils.isEmpty(kid) || TextUtils.isEmpty(name) || TextUtils.isEmpty(token);

        if (!isEmpty) {
            AccountStore.getInstance().saveAccount(activity, kid, name, token, password, type, isBind, account);
        } else {
            KuLog.d("DbAccount ku_game_account保存账号信息失败，用户名或者密码为空");
        }
    }

    /**
     * 查找对应的Account数据，如果本地已经存在的情况下，直接使用原数据
     * @param activity 当前Activity
     * @param userId 用户ID
     * @param loginType 登录类型
     */
    private String findAccountName(Activity activity, String userId, int loginType) {
        // The local record wins over preferences, so an account ID saved earlier for this user is
        // kept even after the third-party preferences change.
        KuLocalAccountInfo accountInfo = findLocalAccount(activity, userId);
        if (accountInfo != null) {
            return accountInfo.getAccount();
        }

        // Types other than Google, Facebook and Line with no local record get an empty account ID.
        String account = "";
        if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
            account = SdkHelperUtils.getGoogleAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            account = SdkHelperUtils.getFacebookAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
            account = SdkHelperUtils.getLineAccountId(activity);
        }

        return account;
    }

    /**
     * 清除本地账号
     * @param activity 当前Activity
     * @param userId 用户ID
     */
    public void removeLocalAccount(final Activity activity, final String userId) {
        // An empty or null user ID only writes a log entry and deletes nothing.
        if (!TextUtils.isEmpty(userId)) {
            AccountStore.getInstance().removeAccount(activity, "ku_game_account", userId);
            KuLog.d("DbAccount 删除账号成功:" + userId);
        } else {
            KuLog.d("DbAccount 删除账号失败:" + userId);
        }
    }

    /**
     * Unlike `reportAction`, this always ends in a callback. `onError` runs when reporting is off
     * or the request fails, and `onComplete` runs on success, so `resultListener` must not be
     * null.
     */
    public void reportSplash(final Activity activity, final ResultListener resultListener) {
        boolean isReport = KuLocalSaveManager.getInstance().isInstall();
        if (!isReport) {
            resultListener.onError();
            return;
        }

        // Same interval rule as `reportAction`: whole seconds since the last attempt, and the
        // timestamp is updated after either outcome.
        long intervalTime = (System.currentTimeMillis() - KuLocalSaveManager.getInstance().getLastReportTime()) / 1000;
        KuApiClient.getInstance().reportAction(activity, KuReportType.KU_ACTION_SHOW_SPLASH, String.valueOf(intervalTime), "1", "", new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errno, String errmsg, Map<String, Object> resultMap) {
                if (errno == 0) {
                    KuLog.d("上报成功:actionType-" + KuReportType.KU_ACTION_SHOW_SPLASH);
                    resultListener.onComplete();
                } else {
                    KuLog.d("上报失败:actionType-" + KuReportType.KU_ACTION_SHOW_SPLASH);
                    resultListener.onError();
                }
                KuLocalSaveManager.getInstance().setLastReportTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 用于log记录，使用KuGame前缀
     * @param info 日志内容
     */
    private void logInfo(String info) {
        // Adds the "KuGame " prefix so these state-change entries can be filtered from other SDK
        // logs.
        KuLog.i("KuGame " + info);
    }
}
