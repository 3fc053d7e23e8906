/*
 * Connects the game activity to the KuGame SDK singleton. onCreate stores the activity in a shared
 * static field, and nearly every later call passes that field, so onCreate must run before the
 * other methods. onInitSDK registers one listener that sends login, logout, pay and exit results
 * back to Lua through ReflectionHelper.callLua under fixed event names. Role and payment requests
 * arrive as JSON strings, are copied key by key into KuRoleInfo and KuPayInfo, and are then
 * submitted. The remaining methods forward activity lifecycle callbacks or report fixed tracking
 * actions.
 */
package com.garvadex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvadex.ReflectionHelper;
import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.type.KuPayType;
import com.jz.overseasdk.type.KuReportType;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    /**
     * Shared by every method below and null until onCreate assigns it.
     */
    public static AppActivity appActivity = null;
    public static void onCreate(AppActivity appActivity, Bundle savedInstanceState) {
        SdkHelper.appActivity = appActivity;
        KuGame.getInstance().onCreate(appActivity, savedInstanceState);
    }
    public static void onInitSDK() {
        KuInitInfo info = new KuInitInfo();
        info.showErrTip = true;
        // The listener maps each result callback to one Lua event name. Error codes, error tips
        // and amounts are not forwarded, so Lua receives only the event name, except after a
        // successful login.
        KuGame.getInstance().init(appActivity,info, new KuGameListener() {

            @Override
            public void onInitSuccess(String appId) {

            }

            @Override
            public void onInitFailed(int errCode, String errTip) {

            }

            @Override
            public void onLoginSuccess(int sdkID, KuUserInfo userInfo) {
                // The account ID, access token and account name are passed to Lua in that order as
                // the event arguments.
                ReflectionHelper.callLua("sdk_login_ok", userInfo.getAccountID(), userInfo.getAccessToken(), userInfo.getAccountName());
            }

            @Override
            public void onLoginFailed(int errCode, int sdkID, String errTip) {
                ReflectionHelper.callLua("sdk_login_failed");
            }

            @Override
            public void onLogoutSuccess() {
                ReflectionHelper.callLua("sdk_logout");
            }

            @Override
            public void onLogoutFailed(int errcode, String errTip) {
                ReflectionHelper.callLua("sdk_logout_failed");
            }

            @Override
            public void onPaySuccess(int orderAmount) {
                ReflectionHelper.callLua("sdk_pay_ok");
            }

            @Override
            public void onPayFailed(int errCode, int orderAmount, String errTip) {
                ReflectionHelper.callLua("sdk_pay_failed");
            }

            @Override
            public void onExitSuccess() {
                ReflectionHelper.callLua("sdk_self_exit");
            }

            @Override
            public void onCallExtMethodResult(String method, boolean success,Object... param) {

            }
        });
    }
    public static void bindAccount() {
    }
    public static void login() {
        KuGame.getInstance().login(appActivity);
    }
    public static void logout() {
        KuGame.getInstance().logout(appActivity);
    }
    public static void exit() {
        KuGame.getInstance().exit(appActivity);
    }

    public static void setGameRoleInfo(String jsonStr, boolean isChinese)
    {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            // The flags are checked in order, and only the first true one acts. If isCreate is
            // true, the other two flags are never read. If isCreate is false, the key isEntryTown
            // must be present or getBoolean throws. If all three flags are false, nothing is
            // submitted.
            if(json.getBoolean("isCreate")) {
                KuRoleInfo roleInfo = new KuRoleInfo();
                // Role creation submits the role with COMMIT_CREATE_ROLE and then reports
                // KU_ACTION_CREATE_ROLE.
                roleInfo.setDataType(KuRoleInfo.COMMIT_CREATE_ROLE);
                roleInfo.setRoleID(json.getString("gameRoleID"));
                roleInfo.setRoleName(json.getString("gameRoleName"));
                roleInfo.setRoleLevel(json.getInt("gameRoleLevel"));

                roleInfo.setVipLevel(json.getInt("vipLevel"));

                roleInfo.setFamilyName(json.getString("partyName"));
                roleInfo.setServerID(json.getInt("serverID"));
                roleInfo.setServerName(json.getString("serverName"));
                roleInfo.setExtras("");
                roleInfo.setCreateRoleTime(json.getLong("roleCreateTime"));
                // In every branch, sysTime fills the level-up time field, not only in the level-up
                // branch.
                roleInfo.setLevelUpTime(json.getLong("sysTime"));
                KuGame.getInstance().submitGameRoleInfo(appActivity, roleInfo);
                KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_CREATE_ROLE, "1", "");
            }
            else if(json.getBoolean("isEntryTown")) {
                KuRoleInfo roleInfo = new KuRoleInfo();
                roleInfo.setDataType(KuRoleInfo.COMMIT_START_GAME);
                roleInfo.setRoleID(json.getString("gameRoleID"));
                roleInfo.setRoleName(json.getString("gameRoleName"));
                roleInfo.setRoleLevel(json.getInt("gameRoleLevel"));

                roleInfo.setVipLevel(json.getInt("vipLevel"));

                roleInfo.setFamilyName(json.getString("partyName"));
                roleInfo.setServerID(json.getInt("serverID"));
                roleInfo.setServerName(json.getString("serverName"));
                roleInfo.setExtras("");
                roleInfo.setCreateRoleTime(json.getLong("roleCreateTime"));
                roleInfo.setLevelUpTime(json.getLong("sysTime"));
                KuGame.getInstance().submitGameRoleInfo(appActivity, roleInfo);
                // The entry branch submits with COMMIT_START_GAME and then reports
                // KU_ACTION_START_GAME.
                KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_START_GAME, "1", "");
            }
            else if(json.getBoolean("isLvUp")) {
                KuRoleInfo roleInfo = new KuRoleInfo();
                roleInfo.setDataType(KuRoleInfo.COMMIT_LEVEL_UP);
                roleInfo.setRoleID(json.getString("gameRoleID"));
                roleInfo.setRoleName(json.getString("gameRoleName"));
                roleInfo.setRoleLevel(json.getInt("gameRoleLevel"));

                roleInfo.setVipLevel(json.getInt("vipLevel"));

                roleInfo.setFamilyName(json.getString("partyName"));
                roleInfo.setServerID(json.getInt("serverID"));
                roleInfo.setServerName(json.getString("serverName"));
                roleInfo.setExtras("");
                roleInfo.setCreateRoleTime(json.getLong("roleCreateTime"));
                roleInfo.setLevelUpTime(json.getLong("sysTime"));
                // The level-up branch only submits the role and reports no action.
                KuGame.getInstance().submitGameRoleInfo(appActivity, roleInfo);
            }
        } catch (JSONException e) {
            // Each branch reads all of its keys before it submits, so a missing or mistyped key
            // throws before anything is sent for that call; the error is only printed.
            e.printStackTrace();
        }

    }
    public static void pay(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            KuPayInfo payInfo = new KuPayInfo();
            // goodsName fills both the goods description and the goods name.
            payInfo.setGoodsDesc(json.getString("goodsName"));
            payInfo.setGoodsId(json.getString("goodsIDStr"));
            payInfo.setGoodsName(json.getString("goodsName"));
            // amount2 sets the money value and count sets the stone amount; both are read with
            // getInt and throw if the key is missing.
            payInfo.setPayMoney(json.getInt("amount2"));
            payInfo.setPayStone(json.getInt("count"));
            payInfo.setCpExt(json.getString("Ext"));
            payInfo.setCpOrderId(json.getString("cpOrderID"));
            // The payment type is always PAY_GOOGLE, whatever the JSON contains.
            payInfo.setPayType(KuPayType.PAY_GOOGLE);
            // This role object carries only the ID, name, levels and server fields. Unlike the
            // ones built in setGameRoleInfo, it has no data type, party name or timestamps.
            KuRoleInfo roleInfo = new KuRoleInfo();
            roleInfo.setRoleID(json.getString("gameRoleID"));
            roleInfo.setRoleName(json.getString("gameRoleName"));
            roleInfo.setRoleLevel(json.getInt("gameRoleLevel"));

            roleInfo.setVipLevel(json.getInt("vipLevel"));
            roleInfo.setServerID(json.getInt("serverID"));
            roleInfo.setServerName(json.getString("serverName"));

            // The outcome arrives later through onPaySuccess or onPayFailed on the listener
            // registered in onInitSDK, not as a return value.
            KuGame.getInstance().pay(appActivity, payInfo, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void sdkEventEx(String param) {

    }
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    public static void KU_ACTION_SHOW_SPLASH() {
        // Each KU_ACTION_* method reports one fixed action type with the value "1" and an empty
        // extra string.
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_SHOW_SPLASH, "1", "");
    }

    public static void KU_ACTION_CHECK_PERMISSION() {
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_CHECK_PERMISSION, "1", "");
    }

    public static void KU_ACTION_CHECK_UPDATE() {
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_CHECK_UPDATE, "1", "");
    }

    public static void KU_ACTION_CHECK_GAME_UPDATE() {
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_CHECK_GAME_UPDATE, "1", "");
    }

    public static void KU_ACTION_NOVICE_GUIDE_START() {
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_NOVICE_GUIDE_START, "1", "");
    }

    public static void KU_ACTION_NOVICE_GUIDE_FINISH() {
        KuGame.getInstance().reportAction(appActivity, KuReportType.KU_ACTION_NOVICE_GUIDE_FINISH, "1", "");
    }

    public static void trackEventAF(String eventName) {
        // No extra parameters are sent here or in trackEventFirebase; the third argument is null.
        KuGame.getInstance().trackEventAF(appActivity, eventName, null);
    }

    public static void trackEventFirebase(String eventName) {
        KuGame.getInstance().trackEventFirebase(appActivity, eventName, null);
    }

    public static void trackEventFacebook(String eventName, String valueToSum) {
        // valueToSum is passed through as the caller's string, with no parsing.
        KuGame.getInstance().trackEventFacebook(appActivity, eventName, valueToSum);
    }

    public static void onStart() {
        // The methods from here to the end only forward to the SDK. All of them pass the stored
        // activity except onNewIntent, onBackPressed, onConfigurationChanged and
        // onSaveInstanceState.
        KuGame.getInstance().onStart(appActivity);
    }

    public static void onRestart() {
        KuGame.getInstance().onRestart(appActivity);
    }

    public static void onPause() {
        KuGame.getInstance().onPause(appActivity);
    }

    public static void onResume() {
        KuGame.getInstance().onResume(appActivity);
    }

    public static void onStop() {
        KuGame.getInstance().onStop(appActivity);
    }

    public static void onDestroy() {
        KuGame.getInstance().onDestroy(appActivity);
    }

    public static void onNewIntent(Intent intent) {
        KuGame.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded without filtering, including codes the SDK did not
        // start.
        KuGame.getInstance().onActivityResult(appActivity, requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        KuGame.getInstance().onBackPressed();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        KuGame.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(Bundle outState) {
        KuGame.getInstance().onSaveInstanceState(outState);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        KuGame.getInstance().onWindowFocusChanged(appActivity, hasFocus);
    }
}
