/*
 * Sends each SDK server call (init, login, registration, password change, account binding, role
 * and action reports, orders and Google purchase checks). Each one builds an
 * ApiKuSdkRequestCallback whose setDataMap adds the call's own fields on top of the shared device
 * fields, then hands it to NetWorker.request with an endpoint URL and a numeric request type. The
 * URL is the regional base from SdkHelperUtils plus a fixed path. The request type is what
 * ApiKuRequestCallback later checks to decide whether a network failure is reported quietly or
 * goes through the reconnect dialog. Every onNetErrOkCallback calls the same public method again
 * with the captured arguments, so a retry builds a new callback and sends the request from
 * scratch. The clause and privacy pages instead use a bare KuRequestCallback through
 * NetWorker.sendForm and pass the raw text to an IKuWebRequestCallback.
 */
package com.jz.overseasdk.api;

import android.app.Activity;

import com.jz.overseasdk.callback.ApiKuSdkRequestCallback;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.callback.IKuWebRequestCallback;
import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.HashMap;
import java.util.Map;

public class KuApiClient {
    private static KuApiClient instance;

    /**
     * Created on the first call and reused afterwards; the object holds no other state, so each
     * method works only from its arguments and KuLocalSaveManager.
     */
    public static KuApiClient getInstance(){
        if(instance == null){
            instance = new KuApiClient();
        }
        return instance;
    }

    /**
     * 初始化游戏
     * @param activity 上下文
     * @param iKuRequestCallback
     */
    public void initApp(final Activity activity, final IKuRequestCallback iKuRequestCallback){
        // Passing a tip makes the base callback show a loading dialog with that text, if
        // KuLocalSaveManager enables it, until the response arrives. setDataMap is empty because
        // initialization sends only the common device fields.
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_init_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {

            }

            @Override
            public void onNetErrOkCallback() {
                // Retry from the network-error dialog's OK button: runs initApp again with the
                // same arguments, which creates a new callback and loading dialog rather than
                // reusing this one.
                KuApiClient.this.initApp(activity, iKuRequestCallback);
            }
        };
        String initUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/initApp";
        // Request type 10000 is not among the types ApiKuRequestCallback reports quietly, so a
        // failed init goes through the configured reconnect handling.
        NetWorker.request(activity, initUrl, requestCallback, 10000);
    }

    /**
     * Resolves the named string resource from the activity's package; used as the loading-dialog
     * text for the request.
     */
    private String getTipText(Activity activity, String name){
        ReflectResourceUtil resourceUtil = ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
        return resourceUtil.getString(name);
    }

    /**
     * 用户登录
     * @param activity 上下文
     * @param userName 平台用户名
     * @param password 平台密码
     * @param loginUserType 登录类型
     * @param extendParams 其他平台扩展信息
     * @param iKuRequestCallback 接口返回数据
     */
    public void login(final Activity activity, final String userName, final String password, final int loginUserType, final Map<String, String> extendParams, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_login_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("username", userName);
                dataMap.put("password", password);
                // Overrides the empty loginUserType placeholder put by getDataMap, sent as a
                // decimal string, e.g. 3 becomes "3".
                dataMap.put("loginUserType", String.valueOf(loginUserType));
                // Extra platform fields travel as one JSON string under userExt rather than as
                // separate keys.
                dataMap.put("userExt", SdkHelperUtils.mapToJson(extendParams));
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.login(activity, userName, password, loginUserType, extendParams, iKuRequestCallback);
            }
        };
        // Same endpoint and request type 10001 as loginWithToken, so both get identical failure
        // handling; only the fields differ.
        String loginUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/loginApplication";
        NetWorker.request(activity, loginUrl, requestCallback, 10001);
    }

    public void fetchClause(final Activity activity, final IKuWebRequestCallback iKuWebRequestCallback){
        // Bare KuRequestCallback: no loading dialog, no response decoding and no retry dialog; the
        // response text is passed on exactly as received.
        KuRequestCallback requestCallback = new KuRequestCallback() {
            @Override
            public boolean onRequestCallback(int requestType, boolean success, String result) {
                // The success flag is dropped, so the web callback gets the raw result whether the
                // request succeeded or failed and has to tell the two apart from the text itself.
                iKuWebRequestCallback.onRequestCallback(requestType, result);
                return false;
            }

            @Override
            public HashMap<String, Object> getDataMap(KuInitInfo kuInitInfo) {
                // Returns null instead of a field map, so none of the common device fields are
                // built for this request.
                return null;
            }
        };
        String clauseUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/web/clause";
        NetWorker.sendForm(clauseUrl, requestCallback, 10013);
    }

    public void loginWithToken(final Activity activity, final String loginToken, final int loginUserType, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_login_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                // Replaces the empty loginToken placeholder from getDataMap with the caller's
                // token; no username or password is sent on this path.
                dataMap.put("loginToken", loginToken);
                dataMap.put("loginUserType", String.valueOf(loginUserType));
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.loginWithToken(activity, loginToken, loginUserType, iKuRequestCallback);
            }
        };
        String loginUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/loginApplication";
        NetWorker.request(activity, loginUrl, requestCallback, 10001);
    }

    /**
     *
     * @param activity
     * @param actionType  动作类型，大于5时附带登录token
     * @param costTime 动作花费的时间
     * @param actionStatus 动作发生时的状态
     * @param ext 用户的额外数据信息
     * @param iKuRequestCallback
     */
    public void reportAction(final Activity activity, final String actionType, final String costTime, final String actionStatus, final String ext, final IKuRequestCallback iKuRequestCallback){
        // Built without a tip, so the base class creates no handler and no loading dialog is shown
        // for this report.
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("actionType", actionType);
                dataMap.put("costTime", costTime);
                dataMap.put("actionStatus", actionStatus);
                dataMap.put("ext", ext);
                // actionType must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException while the map is built. Types above 5 add the stored login
                // token, e.g. "6" sends it and "5" does not.
                int type = Integer.valueOf(actionType);
                if(type > 5){
                    dataMap.put("loginToken", KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken());
                }
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.reportAction(activity, actionType, costTime, actionStatus, ext, iKuRequestCallback);
            }
        };
        String reportActionUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/reportAction";
        // Request type 10011 is one that ApiKuRequestCallback reports straight back as code 10000
        // on a network failure, with no tip, dialog or retry.
        NetWorker.request(activity, reportActionUrl, requestCallback, 10011);
    }

    /**
     * 修改密码
     * @param activity
     * @param userName
     * @param oldPassword
     * @param newPassword
     * @param iKuRequestCallback
     */
    public void changePassword(final Activity activity, final String userName, final String oldPassword, final String newPassword, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_loading_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("username", userName);
                dataMap.put("oldPassword", oldPassword);
                // The new password is sent under the key nPassword, next to username and
                // oldPassword.
                dataMap.put("nPassword", newPassword);
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.changePassword(activity, userName, oldPassword, newPassword,iKuRequestCallback);
            }

        };
        String changePasswordUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/changePassword";
        NetWorker.request(activity, changePasswordUrl, requestCallback, 10004);
    }

    /**
     * 上报游戏角色信息
     * @param activity
     * @param iKuRequestCallback
     * @param roleInfo 角色信息
     */
    public void reportRole(final Activity activity, final KuRoleInfo roleInfo, final IKuRequestCallback iKuRequestCallback){
        // No tip, so no loading dialog; with request type 10005, a network failure is reported
        // back as code 10000 rather than offering a retry.
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                // The role's data type is sent in the actionType field, the same key reportAction
                // uses.
                dataMap.put("actionType", roleInfo.getDataType());
                dataMap.put("serverId", roleInfo.getServerID());
                dataMap.put("serverName", roleInfo.getServerName());
                dataMap.put("roleId", roleInfo.getRoleID());
                dataMap.put("roleName", roleInfo.getRoleName());
                dataMap.put("roleLevel", roleInfo.getRoleLevel());
                // The token is read from KuLocalSaveManager when the map is built, not taken from
                // an argument, so it reflects the most recently stored login.
                dataMap.put("loginToken", KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken());
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.reportRole(activity, roleInfo, iKuRequestCallback);
            }

        };
        String reportRoleUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/reportRole";
        NetWorker.request(activity, reportRoleUrl, requestCallback, 10005);
    }

    /**
     * 创建订单
     * @param activity
     * @param iKuRequestCallback
     * @param roleInfo 角色信息
     * @param payInfo 商品信息
     */
    public void createOrder(final Activity activity, final KuPayInfo payInfo, final KuRoleInfo roleInfo, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_pay_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("productId", payInfo.getGoodsId());
                dataMap.put("productDescription", payInfo.getGoodsDesc());
                dataMap.put("productName", payInfo.getGoodsName());
                // Amount, item count and exchange ratio are forwarded as returned by KuPayInfo; no
                // conversion or rounding happens here.
                dataMap.put("totalCoin", payInfo.getPayMoney());
                dataMap.put("goodsNum", payInfo.getPayStone());
                dataMap.put("ratio", payInfo.getExchangeGoldRate());
                dataMap.put("cpOrderId", payInfo.getCpOrderId());
                dataMap.put("roleId", roleInfo.getRoleID());
                dataMap.put("roleName", roleInfo.getRoleName());
                dataMap.put("serverId", roleInfo.getServerID());
                dataMap.put("serverName", roleInfo.getServerName());
                dataMap.put("coinNum", roleInfo.getCoinNum());
                // The stored login token and the stored extra payment fields, serialized as one
                // JSON string under userInfo, are read at map-build time.
                dataMap.put("loginToken", KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken());
                dataMap.put("userInfo", SdkHelperUtils.mapToJson(KuLocalSaveManager.getInstance().getUsPayExts()));
                dataMap.put("extendInfo", payInfo.getCpExt());
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.createOrder(activity, payInfo, roleInfo, iKuRequestCallback);
            }

        };
        String createOrderUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/createOrder";
        NetWorker.request(activity, createOrderUrl, requestCallback, 10006);
    }

    public void notifyGooglePay(final Activity activity, final String orderId, final String payData, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_loading_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                // The order id and purchase payload come from the caller and are sent unchanged
                // next to the stored login token.
                dataMap.put("loginToken", KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken());
                dataMap.put("payData", payData);
                dataMap.put("orderID", orderId);
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.notifyGooglePay(activity, orderId, payData, iKuRequestCallback);
            }

        };
        String notifyUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/googlePayNotify";
        // Request type 10008 is separate from verifyGoogleOrder's 10007, although both endpoints
        // carry Google purchase data.
        NetWorker.request(activity, notifyUrl, requestCallback, 10008);
    }

    public void verifyGoogleOrder(final Activity activity, final String signedData, final String signature, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_loading_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("loginToken", KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken());
                // signedData and signature are passed through untouched, with no local check
                // before sending.
                dataMap.put("signedData", signedData);
                dataMap.put("signature", signature);
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.verifyGoogleOrder(activity, signedData, signature, iKuRequestCallback);
            }

        };
        String verifyUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/googleOrderVerify";
        NetWorker.request(activity, verifyUrl, requestCallback, 10007);
    }


    /**
     * 绑定账号
     * @param activity
     * @param accountId
     * @param password
     * @param username
     * @param loginToken
     * @param iKuRequestCallback
     */
    public void bindAccount(final Activity activity, final String accountId, final String password, final String username, final String loginToken, final IKuRequestCallback iKuRequestCallback){
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_loading_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                // Unlike the role, order and purchase calls, this token comes from the caller, not
                // from KuLocalSaveManager.
                dataMap.put("loginToken", loginToken);
                dataMap.put("accountID", accountId);
                dataMap.put("username", username);
                dataMap.put("password", password);
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.bindAccount(activity, accountId, password, username, loginToken, iKuRequestCallback);
            }

        };
        String bindAccountUrl = SdkHelperUtils.getGameSdkRegionUrl() + "/bindAccount";
        NetWorker.request(activity, bindAccountUrl, requestCallback, 10010);
    }

    /**
     * 注册用户
     * @param activity 上下文
     * @param username 登录名
     * @param password 登录密码
     * @param registerType 注册类型
     * @param iKuRequestCallback 结果数据
     */
    public void register(final Activity activity, final String username, final String password, final String registerType, final IKuRequestCallback iKuRequestCallback){
        // Shows the register tip while waiting; registerType is already a string and is sent as
        // given.
        ApiKuSdkRequestCallback requestCallback = new ApiKuSdkRequestCallback(activity, getTipText(activity, "ku_api_register_tip"), iKuRequestCallback) {

            @Override
            public void setDataMap(KuInitInfo kuInitInfo, HashMap<String, Object> dataMap) {
                dataMap.put("username", username);
                dataMap.put("password", password);
                dataMap.put("registerType", registerType);
            }

            @Override
            public void onNetErrOkCallback() {
                KuApiClient.this.register(activity, username, password, registerType, iKuRequestCallback);
            }
        };
        String registerUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/registerAccount";
        NetWorker.request(activity, registerUrl, requestCallback, 10002);
    }

    /**
     * 获取隐私数据
     * @param activity 上下文
     * @param iKuWebRequestCallback 回调
     */
    public void fetchPrivacy(final Activity activity, final IKuWebRequestCallback iKuWebRequestCallback){
        // Same raw pass-through pattern as fetchClause, differing only in the path and request
        // type 10012.
        KuRequestCallback requestCallback = new KuRequestCallback() {
            @Override
            public boolean onRequestCallback(int requestType, boolean success, String result) {
                iKuWebRequestCallback.onRequestCallback(requestType, result);
                return false;
            }

            @Override
            public HashMap<String, Object> getDataMap(KuInitInfo kuInitInfo) {
                return null;
            }
        };
        String privacyUrl = SdkHelperUtils.getGameSdkRegionUrl()+"/web/privacy";
        NetWorker.sendForm(privacyUrl, requestCallback, 10012);
    }

}
