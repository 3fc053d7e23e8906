/*
 * The game implements this to hear SDK outcomes. Each operation reports through a success method
 * and a failure method, except exit, which has only success, and extension methods, which report
 * both outcomes through one method with a flag.
 */
package com.jz.overseasdk.listener;

import com.jz.overseasdk.info.KuUserInfo;

/**
 * The game's callbacks for the results of init, login, logout, pay, exit and extension methods.
 */
public interface KuGameListener {

    public void onInitSuccess(String appId);

    public void onInitFailed(int errCode, String errTip);

    public void onLoginSuccess(int sdkID, KuUserInfo userInfo);

    public void onLoginFailed(int errCode, int sdkID, String errTip);

    public void onLogoutSuccess();

    public void onLogoutFailed(int errcode, String errTip);

    public void onPaySuccess(int orderAmount);

    public void onPayFailed(int errCode, int orderAmount, String errTip);

    public void onExitSuccess();

    public void onCallExtMethodResult(String method, boolean success, Object... param);

}
