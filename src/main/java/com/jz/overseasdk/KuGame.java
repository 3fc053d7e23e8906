/*
 * Routes a game's SDK calls (init, login, logout, pay, role info, float view, action reports and
 * extension methods) to one delegate, mSDKWork, and runs each call on the activity's UI thread.
 * init must be called first: it loads the config, stores the activity, listener and init info in
 * KuLocalSaveManager, and only then creates the delegate. Until mSDKWork is set, delegated calls
 * are dropped without notice. initSplash is a separate start-up path that fetches the Google
 * advertising id and reports the splash. The event-tracking methods go straight to TrackingManager
 * and never use the delegate.
 */
package com.jz.overseasdk;

import android.app.Activity;

import com.jz.overseasdk.callback.IKuGame;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.facade.SdkDelegate;
import com.jz.overseasdk.googlepay.GoogleAdIdHelper;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.listener.ResultListener;
import com.jz.overseasdk.manager.BuglyHelper;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.manager.TrackingManager;
import com.jz.overseasdk.type.KuReportType;
import com.jz.overseasdk.util.DeviceIdUtils;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.Map;

public class KuGame extends KuActivity implements IKuGame {
    private void log(String content) {
        KuLog.i("KuGame " + content);
    }

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static KuGame instance = null;

    public static KuGame getInstance() {
        if (instance == null) {
            instance = new KuGame();
        }
        return instance;
    }

    /*
     * 特殊扩展方法接口
     */
    @Override
    public void callExtMethod(final Activity activity, final String methodName, final Object... params) {
        // The varargs params go through toLogString so an array of arguments shows up readably in
        // the log before being handed on unchanged.
        log("callExtMethod, methodName=" + methodName + ", paramObjects：" +SdkHelperUtils.toLogString(params));
        try {
            // runOnUiThread runs the Runnable at once when already on the UI thread, otherwise
            // posts it. So the try only covers scheduling; an exception inside run happens later,
            // outside this catch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mSDKWork is assigned in init; while it is null this call does nothing and no
                    // error is reported.
                    if (null != mSDKWork) {
                        mSDKWork.callExtMethod(activity, methodName, params);
                    }
                }
            });
        } catch (Exception exception) {
            logError("callExtMethod", exception);
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(final Activity activity) {
        log("exit");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.exit(activity);
                    }
                }
            });
        } catch (Exception exception) {
            logError("exit", exception);
            // The tip is shown only when KuLocalSaveManager's error-tip flag is on; logging
            // happens either way.
            showErrorTip(activity, "mk_inf_exit_error", exception);
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(final Activity activity, KuInitInfo userInitInfo, KuGameListener gameSDKListener) {
        log("init");

        // On a bad config the listener has already been told and a tip shown. Returning here
        // leaves mSDKWork unassigned, so every later delegated call is a no-op.
        if (!checkConfigWithListener(activity, gameSDKListener)) {
            return;
        }

        try {
            // Each init call builds a fresh delegate and replaces any earlier one.
            mSDKWork = new SdkDelegate();

            // The init info, listener, activity and locale are stored before initSDK is scheduled,
            // so they are in place when that Runnable runs.
            KuLocalSaveManager.getInstance().setUsInitParams(userInitInfo);
            KuLocalSaveManager.getInstance().setGameSDKListener(gameSDKListener);
            KuLocalSaveManager.getInstance().setGameActivity(activity);
            KuLocalSaveManager.getInstance().setCurrentLanguage(SdkHelperUtils.getLocaleCountry(activity));
            //获取一次deviceId
            DeviceIdUtils.ensureDeviceId(activity);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.initSDK(activity);
                    }
                }
            });
        } catch (Exception exception) {
            logError("init", exception);
            // A failure while setting up is reported through the same onInitFailed path and code
            // as a config failure, with a localized message.
            notifyInitFailed(gameSDKListener, SdkHelperUtils.getResourceString(activity, "ku_inf_init_error"));
        }
    }

    /**
     * Unlike init, this path does not create mSDKWork or store the listener or activity; it only
     * loads the config, keeps the init info, and hands the splash report to LoginManager2 once the
     * ad-id lookup answers.
     */
    public void initSplash(final Activity activity, KuInitInfo userInitInfo, final ResultListener resultListener) {
        log("init");

        if (!checkConfig(activity)) {
            return;
        }

        try {
            KuLocalSaveManager.getInstance().setUsInitParams(userInitInfo);
            GoogleAdIdHelper.getInstance().fetchAdId(activity, new IKuRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int errorCode, String message, Map<String, Object> dataMap) {
                    // On success the ad id becomes both the strategy number and the stored Google
                    // ad id, and is tagged in Bugly user data. On failure the device id is used as
                    // the strategy number instead.
                    if (errorCode == 0) {
                        String adid = String.valueOf(dataMap.get("google_adid"));
                        KuLog.i("adid " + adid);
                        KuLocalSaveManager.getInstance().setStrategyNo(adid);
                        KuLocalSaveManager.getInstance().setGoogleADID(adid);
                        BuglyHelper.setUserData(activity, "gpadid", adid);
                        // On the success branch the splash is only reported when a listener was
                        // given.
                        if (resultListener != null) {
                            LoginManager2.getInstance().reportSplash(activity, resultListener);
                        }
                    } else {
                        KuLog.e("获取谷歌ADID失败");
                        KuLocalSaveManager.getInstance().setStrategyNo(DeviceIdUtils.getDeviceId(activity));
                        LoginManager2.getInstance().reportSplash(activity, resultListener);
                    }
                }
            });
        } catch (Exception exception) {
            // Exceptions here are only logged; no listener is told and no tip is shown.
            logError("init", exception);
        }
    }

    /**
     * 判断是否支持某个接口
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        log("isSupportMethod, methodName=" + methodName);
        // Returns false when the delegate is missing or throws, so callers cannot tell
        // "unsupported" from "not initialised".
        boolean isHaveMethod = false;
        try {
            if (null != mSDKWork) {
                isHaveMethod = mSDKWork.isSupportMethod(methodName);
            }
        } catch (Exception exception) {
            logError("isSupportMethod", exception);
        }
        return isHaveMethod;
    }

    /**
     * 登录
     */
    @Override
    public void login(final Activity activity) {
        log("login");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.login(activity);
                    }
                }
            });

            // The login-open action is reported on the calling thread right after the login is
            // scheduled, whatever the login's outcome.
            LoginManager2.getInstance().reportAction(activity, KuReportType.KU_ACTION_LOGIN_OPEN, "1", "");
        } catch (Exception exception) {
            logError("login", exception);
            showErrorTip(activity, "mk_inf_login_error", exception);
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout(final Activity activity) {
        log("logout");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.logout(activity);
                    }
                }
            });
        } catch (Exception exception) {
            logError("logout", exception);
            showErrorTip(activity, "mk_inf_logout_error", exception);
        }
    }

    /**
     * 支付
     */
    @Override
    public void pay(final Activity activity, final KuPayInfo payInfo, final KuRoleInfo roleInfo) {
        log("pay");
        // payInfo and roleInfo must be non-null, because toString is called on them before the
        // try.
        log("pay, " + payInfo.toString());
        log("pay, " + roleInfo.toString());
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.pay(activity, payInfo, roleInfo);
                    }
                }
            });
        } catch (Exception exception) {
            logError("pay", exception);
            showErrorTip(activity, "mk_inf_pay_error", exception);
        }
    }

    /**
     * Errors here are only logged, with no tip, unlike the login and pay paths.
     */
    @Override
    public void reportAction(final Activity activity, final String actionType, final String actionStatus, final String ext) {
        log("reportEvent actionType:" + actionType);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.reportAction(activity, actionType, actionStatus, ext);
                    }
                }
            });
        } catch (Exception exception) {
            logError("trackEvent", exception);
        }
    }

    /**
     * 切换浮点按钮显示的方法
     */
    @Override
    public void showFloatView(final Activity activity, final boolean isShow) {
        log("showFloatView");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.showFloatView(activity, isShow);
                    }
                }
            });
        } catch (Exception exception) {
            logError("showFloatView", exception);
            showErrorTip(activity, "mk_inf_showfloat_error", exception);
        }
    }

    /**
     * 发送角色信息给SDK
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, final KuRoleInfo roleInfo) {
        log("submitGameRoleInfo");
        // roleInfo must be non-null; its toString runs outside the try.
        log("submitGameRoleInfo, " + roleInfo.toString());
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSDKWork) {
                        mSDKWork.submitGameRoleInfo(activity, roleInfo);
                    }
                }
            });
        } catch (Exception exception) {
            logError("submitGameRoleInfo", exception);
            showErrorTip(activity, "mk_inf_submitinfo_error", exception);
        }
    }

    @Override
    public void trackEventAF(final Activity activity, final String eventName, final Map<String, Object> eventValues) {
        log("trackEventAF");
        log("trackEventAF, eventName=" + eventName);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls TrackingManager directly, so this works without mSDKWork and does not
                    // need init to have set up a delegate.
                    TrackingManager.getInstance().logAppsFlyerEvent(activity, eventName, eventValues);
                }
            });
        } catch (Exception exception) {
            logError("trackEvent", exception);
        }
    }

    @Override
    public void trackEventFacebook(final Activity activity, final String eventName, final String value) {
        log("trackEventFacebook");
        log("trackEventFacebook, eventName=" + eventName);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same direct route as the AppsFlyer call; the value is passed through as a
                    // single string.
                    TrackingManager.getInstance().logFacebookEvent(activity, eventName, value);
                }
            });
        } catch (Exception exception) {
            logError("trackEvent", exception);
        }
    }

    @Override
    public void trackEventFirebase(final Activity activity, final String eventName, final Map<String, Object> eventValues) {
        log("trackEventFirebase");
        log("trackEventFirebase, eventName=" + eventName);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same direct route to TrackingManager, with the map of event values passed
                    // through as given.
                    TrackingManager.getInstance().logFibaEvent(activity, eventName, eventValues);
                }
            });
        } catch (Exception exception) {
            logError("trackEvent", exception);
        }
    }

    @Override
    public void trackPayment(final Activity activity, final KuPayInfo payInfo) {
        log("trackPayment");
        log("trackPayment, " + payInfo.toString());
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception exception) {
            logError("pay", exception);
            showErrorTip(activity, "mk_inf_pay_error", exception);
        }
    }

    /**
     * The full throwable is passed along so its stack trace is logged, not just the message.
     */
    private void logError(String functionName, Throwable exception) {
        KuLog.e("KuGame " + functionName + ", exception=" + exception.getMessage(), exception);
    }

    /**
     * Looks up the tip by its resource name and appends the exception message, e.g.
     * "mk_inf_pay_error" with message "timeout" becomes "<localized text>, timeout".
     */
    private void showErrorTip(Activity activity, String tip, Throwable exception) {
        if (KuLocalSaveManager.getInstance().isShowErrTip()) {
            String message = SdkHelperUtils.getResourceString(activity, tip) + ", " + exception.getMessage();
            SdkHelperUtils.showTip(activity, message);
        }
    }

    /**
     * initConfigParam reloads the config on every init or initSplash call; this variant also
     * informs the listener, while checkConfig only shows the tip.
     */
    private boolean checkConfigWithListener(Activity activity, KuGameListener gameSDKListener) {
        boolean initSuccess = true;
        if (!KuConfigManager.getInstance().initConfigParam(activity)) {
            String message = "初始化失败，请检查文件是否存在或者JSON格式是否正确!!!";
            SdkHelperUtils.showTip(activity, message);
            initSuccess = false;

            notifyInitFailed(gameSDKListener, message);
        }
        return initSuccess;
    }

    private boolean checkConfig(Activity activity) {
        boolean initSuccess = true;
        if (!KuConfigManager.getInstance().initConfigParam(activity)) {
            String message = "初始化失败，请检查文件是否存在或者JSON格式是否正确!!!";
            SdkHelperUtils.showTip(activity, message);
            initSuccess = false;
        }
        return initSuccess;
    }

    private void notifyInitFailed(KuGameListener gameSDKListener, String message) {
        if (gameSDKListener != null) {
            // The listener may be null, in which case the failure is only visible through the tip
            // and the log.
            gameSDKListener.onInitFailed(21001, message);
        }
    }

    public static String getSDKVersion() {
        return "1.2.6";
    }
}
