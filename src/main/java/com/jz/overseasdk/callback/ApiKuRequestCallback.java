/*
 * Turns a raw network outcome into a single onApiRequestCallback call on the activity's UI thread,
 * optionally with a loading dialog around the request. The tip constructor sends a show message to
 * a main-looper handler, and onRequestCallback sends a dismiss message before handling the result.
 * On success the body is unwrapped by ResponseDecoder, then ByteEncoder, then parsed into a map
 * whose requestCode and requestMessage are forwarded. On failure, request types 10005, 0 and 10011
 * report code 10000 directly, while the rest follow KuLocalSaveManager's reconnect setting and end
 * in onNetErrOkCallback or onNetErrCancelCallback.
 */
package com.jz.overseasdk.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.ui.LoadingDialogManager;
import com.jz.overseasdk.util.ByteEncoder;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.ResponseDecoder;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.Map;

public abstract class ApiKuRequestCallback implements KuRequestCallback, ApiKuNetworkErrCallback {

    private Activity activity=null;
    /**
     * Stays null with the no-tip constructor; every use checks for null, so no dialog is shown or
     * dismissed then.
     */
    private Handler handler=null;
    public ReflectResourceUtil kuReflectResourceUtil;

    public ApiKuRequestCallback(final Activity activity, final String tip) {
        this.activity = activity;
        this.kuReflectResourceUtil = ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
        initHandler(activity, tip);
    }

    public ApiKuRequestCallback(final Activity activity) {
        this.activity = activity;
        this.kuReflectResourceUtil = ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
    }

    private void initHandler(final Activity activity, final String tip){
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 shows the dialog with the tip text; message 1 dismisses it, but only
                // while the activity is not finishing.
                if (msg.what == 0) {
                    LoadingDialogManager.getInstance().showReplacing(activity, tip);
                }
                if (msg.what == 1) {
                    if(activity!=null && !activity.isFinishing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }
            }
        };
        // Only showing is gated by this setting; onRequestCallback still sends the dismiss message
        // whenever the handler exists.
        if(KuLocalSaveManager.getInstance().isShowLoadingDialog()) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean onRequestCallback(final int requestType, final boolean success, final String result) {
        // Dismissal is queued whatever the outcome, so the loading dialog closes for success,
        // network failure and exceptions alike.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        // All result handling, including dialogs and the caller's callback, runs on the UI thread;
        // runOnUiThread runs it at once if already there and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        String decodedResult = ResponseDecoder.decode(result);
                        // new String without a charset decodes the bytes with the platform default
                        // charset.
                        String data = new String(ByteEncoder.decode(decodedResult));
                        Map<String, Object> responseParamsMap = SdkHelperUtils.parseRequestResponse(activity, data);
                        if(responseParamsMap != null) {
                            // requestCode is unboxed from the map; a missing or non-Integer value
                            // throws and ends in the catch below as code 10000.
                            int requestCode = (int) responseParamsMap.get("requestCode");
                            String requestMessage = (String) responseParamsMap.get("requestMessage");
                            onApiRequestCallback(requestCode, requestMessage, responseParamsMap);
                        } else {
                            // A null map from parsing is reported as code 10000 with a localized
                            // failure message and no data.
                            String requestMessage = kuReflectResourceUtil.getString("ku_msg_request_api_failed");
                            onApiRequestCallback(10000, requestMessage, null);
                        }
                    } else {
                        // http请求网络错误回调消息
                        String errorMsg = formatRequestError(requestType, result);
                        KuLog.e("发送API请求数据失败, 网络连接出错!"+errorMsg);
                        // Role reports (10005), action reports (10011) and type 0 are answered
                        // directly with code 10000 and the formatted error; no tip, dialog or
                        // retry.
                        if(requestType==10005 || requestType==0 || requestType==10011){
                            onApiRequestCallback(10000, errorMsg, null);
                        } else {
                            if (KuLocalSaveManager.getInstance().isShowErrTip() && activity!=null) {
                                SdkHelperUtils.showTip(activity, kuReflectResourceUtil.getString("ku_msg_request_net_failed"));
                            }
                            // Every other type may first show the net-failed tip, if enabled, and
                            // then goes through the configured reconnect handling.
                            handleNetworkError(activity, ApiKuRequestCallback.this);
                        }
                    }
                } catch (Exception e) {
                    KuLog.e("onRequestCallback Exception:" + e.getMessage(), e);
                    // Any exception here, including one thrown by onApiRequestCallback itself, is
                    // reported as code 10000 with the exception's message.
                    onApiRequestCallback(10000, e.getMessage(), null);
                }
            }
        });
        // Always returns false; the outcome reaches the caller only through onApiRequestCallback.
        return false;
    }

    private String formatRequestError(final int requestType, final String result) {
        return "API请求错误 [" + "  requestType=" + requestType + ", result=" + result + "]";
    }

    private void handleNetworkError(final Activity activity, final ApiKuNetworkErrCallback errCallback) {
        // Reconnect mode from the init parameters: 0 cancels at once, 1 offers OK (retry) and
        // cancel, 2 offers only OK; any other value shows nothing and calls neither callback.
        int networkErrorReconnectType = KuLocalSaveManager.getInstance().getUsInitParams().networkErrorReconnectType;
        if (networkErrorReconnectType == 0) {
            errCallback.onNetErrCancelCallback();
            return;
        }
        if (networkErrorReconnectType == 1) {
            String cancelText = kuReflectResourceUtil.getString("mk_msg_cancel");
            buildErrorDialog(activity, errCallback).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    errCallback.onNetErrCancelCallback();
                }
            }).show();
            return;
        }
        if (networkErrorReconnectType == 2) {
            // No negative button and a non-cancelable dialog, so the user's only choice is to
            // retry.
            buildErrorDialog(activity, errCallback).show();
        }
    }

    private AlertDialog.Builder buildErrorDialog(final Activity activity, final ApiKuNetworkErrCallback errCallback) {
        String title = kuReflectResourceUtil.getString("ku_msg_net_connect_failed");
        String message = kuReflectResourceUtil.getString("ku_msg_check_net");
        String okText = kuReflectResourceUtil.getString("ku_msg_agree");
        // OK always means retry through onNetErrOkCallback; setCancelable(false) stops back-press
        // from closing the dialog without a choice.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errCallback.onNetErrOkCallback();
            }
        }).setCancelable(false);
    }

    /**
     * Receives the server's requestCode, message and parsed map, or code 10000 with a null map for
     * a local failure.
     */
    public abstract void onApiRequestCallback(final int requestCode, final String requestMessage, final Map<String, Object> dataMap);

}
