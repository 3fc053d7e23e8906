/*
 * Adds the SDK's common request fields and caller forwarding on top of ApiKuRequestCallback.
 * getDataMap builds device, app and game identifiers, then lets each subclass's setDataMap add or
 * overwrite keys. Results and a user's cancel are forwarded to the IKuRequestCallback, while
 * onNetErrOkCallback stays abstract so each request supplies its own retry.
 */
package com.jz.overseasdk.callback;

import android.app.Activity;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.DeviceIdUtil;
import com.jz.overseasdk.util.DeviceIdUtils;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;
import com.jz.overseasdk.util.SystemInfoUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiKuSdkRequestCallback extends ApiKuRequestCallback {
    private IKuRequestCallback requestCallback;
    /**
     * Own copy of the activity, because the base class keeps its field private; used for the
     * network, screen, version and device-id lookups.
     */
    private Activity activity;

    public ApiKuSdkRequestCallback(Activity activity, String tip, IKuRequestCallback requestCallback) {
        super(activity, tip);
        this.activity = activity;
        this.requestCallback = requestCallback;
    }

    public ApiKuSdkRequestCallback(Activity activity, IKuRequestCallback requestCallback) {
        super(activity);
        this.activity = activity;
        this.requestCallback = requestCallback;
    }

    @Override
    public HashMap<String, Object> getDataMap(KuInitInfo initInfo) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // A new 11-character random string is drawn every time a map is built, so a retry sends a
        // different value.
        dataMap.put("methodRandom", SdkHelperUtils.randomString(11));// 方法随机字符串
        dataMap.put("mobileDevice", SystemInfoUtil.getMobileDevice());// 设备型号
        dataMap.put("accessNetwork", SystemInfoUtil.getAccessNetwork(activity));// 网络类型
        dataMap.put("systemOs", SystemInfoUtil.getSystemOs());// 操作系统
        dataMap.put("resolution", SdkHelperUtils.getScreenSizeString(activity));     // 分辨率
        dataMap.put("versionSDK", "1.2.6");        // 版本号
        // Empty loginToken and loginUserType are placeholders that setDataMap may replace.
        dataMap.put("loginToken", "");      // 登录token
        dataMap.put("mobileGameId", SdkHelperUtils.getGameId());    // 游戏id
        dataMap.put("mobileSubGameId", SdkHelperUtils.getSubGameId());    // 游戏子id
        dataMap.put("deviceImei", KuLocalSaveManager.getInstance().getStrategyNo());
        dataMap.put("mobileChannel", "2");      // 渠道
        dataMap.put("buildVersion", SystemInfoUtil.getAppVersion(activity));  // 游戏版本号
        dataMap.put("buildVersionNum", SystemInfoUtil.getBuildVersionNum(activity));    // 游戏内部版本号
        // devId is a digest of the same strategy number that is sent as-is under deviceImei.
        dataMap.put("devId", DeviceIdUtil.digest(KuLocalSaveManager.getInstance().getStrategyNo()));
        dataMap.put("loginUserType","");
        dataMap.put("sim", DeviceIdUtils.isSimulatedDevice(activity));
        dataMap.put("googleAdId", KuLocalSaveManager.getInstance().getGoogleADID());
        dataMap.put("androidId", DeviceIdUtils.getAndroidId(activity));
        // Runs after all defaults are in place, so a subclass value wins whenever it uses the same
        // key.
        setDataMap(initInfo, dataMap);
        return dataMap;
    }

    public abstract void setDataMap(KuInitInfo usInitInfo, HashMap<String, Object> dataMap);

    @Override
    public void onApiRequestCallback(final int requestCode, final String requestMessage, final Map<String, Object> dataMap) {
        // With no caller callback the result is dropped without notice.
        if(requestCallback != null) {
            requestCallback.onFusionSDKRequestCallback(requestCode, requestMessage, dataMap);
        }
    }

    @Override
    public void onNetErrCancelCallback() {
        KuLog.e("玩家取消了网络操作");
        if(requestCallback != null) {
            // A user's cancel is reported as code 10001 with the net-failed message and no data.
            requestCallback.onFusionSDKRequestCallback(10001,
                    kuReflectResourceUtil.getString("ku_msg_request_net_failed"), null);
        }
    }
}
