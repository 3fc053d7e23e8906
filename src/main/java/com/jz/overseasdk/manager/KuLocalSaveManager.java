/*
 * Holds SDK session state in memory for the process: init and pay parameters, role and login data,
 * attribution values, per-SDK init flags, and the game activity with its listener. A single lazily
 * created instance is reached through getInstance. Other classes read and write the fields through
 * plain getters and setters, so a value set in one flow is seen by later flows until it is
 * overwritten. Nothing here is persisted, so everything resets when the process restarts.
 */
package com.jz.overseasdk.manager;

import android.app.Activity;

import com.jz.overseasdk.info.KuApiLoginInfo;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.listener.KuGameListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地保存管理
 */
public class KuLocalSaveManager {
    /**
     * Static, so it is held by the class rather than the instance; it stays empty until
     * setCurrentLanguage is called.
     */
    private static String currentLanguage = "";
    private static KuLocalSaveManager instance = null;
    /**
     * Null until init info is stored. While it is null, the log-level, error-tip and splash
     * getters return fixed defaults.
     */
    private KuInitInfo usInitParams = null; //初始化信息
    private KuPayInfo usPayParams = null;   //充值信息
    private boolean logoutState = false;    //退出
    /**
     * A primitive, so it is false until KuApplicationManager sets it during main-process start-up.
     */
    private boolean install;                //第一次安装标记
    /**
     * A boxed Long, so it is null until set; unboxing it before start-up setup runs would throw a
     * NullPointerException.
     */
    private Long lastReportTime;            // 上次上报数据的时间
    private KuRoleInfo kuRoleInfo = null;   //角色信息
    private Map<String, String> gameData = null; //游戏数据
    /**
     * BuglyHelper checks this before every Bugly call; KuApplicationManager sets it true once
     * Bugly init returns.
     */
    private boolean buglyInitSuccess = false;
    /**
     * Maps an SDK name to true when that SDK finished init and to false when it failed; a name
     * never reported has no entry.
     */
    private Map<String, Boolean> sdkInitStates = new HashMap<String, Boolean>();
    private Activity gameActivity;             //游戏活动类
    private Map<String, String> usPayExts = null; //充值相关拓展数据
    private Map<String, Object> usLoginExts = null; //登录拓展数据
    private Map<String, String> usRoleExts = null;//角色拓展数据
    private String biCreative = "";             //BI统计
    private String channelName = ""; //推广渠道BI统计
    private String sdkParamGameId; //sdk参数
    private String strategyNo = "";  //策略号
    private String googleAdid = "";
    /**
     * Starts as a fresh object rather than null, although the setter accepts null.
     */
    private KuApiLoginInfo kuApiLoginInfo = new KuApiLoginInfo();
    private KuGameListener gameSdkListener;
    private String extendMethodName = "";

    /**
     * Private, so instances come only from getInstance.
     */
    private KuLocalSaveManager() {
    }

    // 新建实例
    public static KuLocalSaveManager getInstance() {
        if (instance == null) {
            instance = new KuLocalSaveManager();
        }
        return instance;
    }

    public String getExtendMethodName() {
        return extendMethodName;
    }

    public void setExtendMethodName(String extendMethodName) {
        this.extendMethodName = extendMethodName;
    }

    public boolean isShowLoadingDialog() {
        // Hard-coded to true, whatever else is stored.
        return true;
    }


    public void setKuApiLoginInfo(KuApiLoginInfo usApiLoginInfo) {
        this.kuApiLoginInfo = usApiLoginInfo;
    }

    public KuApiLoginInfo getKuApiLoginInfo() {
        return kuApiLoginInfo;
    }

    public String getGoogleADID() {
        return googleAdid;
    }

    public void setGoogleADID(String googleAdid) {
        this.googleAdid = googleAdid;
    }

    //获取策略号
    public String getStrategyNo() {
        return strategyNo;
    }

    //设置策略号
    public void setStrategyNo(String strategyNo) {
        this.strategyNo = strategyNo;
    }

    // sdk参数游戏ID
    public String getSdkParamGameId() {
        return sdkParamGameId;
    }

    // 设置sdk参数游戏ID
    public void setSdkParamGameId(String sdkParamGameId) {
        this.sdkParamGameId = sdkParamGameId;
    }

    //渠道BI统计值
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBiCreative() {
        return biCreative;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    //是否是第一次进入
    public boolean isInstall() {
        return install;
    }

    //设置第一次进入标志
    public void setInstall(boolean install) {
        this.install = install;
    }

    //获取上次上报时间
    public Long getLastReportTime() {
        return lastReportTime;
    }
    //设置上次上报时间
    public void setLastReportTime(Long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    //设置语言类型
    public void setCurrentLanguage(String languageType) {
        currentLanguage = languageType;
    }

    //获取日志等级
    public int getLogLevel() {
        if (usInitParams != null) {
            return usInitParams.logLevel;
        }
        // Defaults to level 1 when no init info has been stored.
        return 1;
    }

    //是否显示err
    public boolean isShowErrTip() {
        if (usInitParams != null) {
            return usInitParams.showErrTip;
        }
        // Error tips and the splash both default to off when there is no init info.
        return false;
    }

    //是否显示splash
    public boolean isShowSplash() {
        if (usInitParams != null) {
            return usInitParams.showSplash;
        }
        return false;
    }

    //获取初始化信息
    public KuInitInfo getUsInitParams() {
        return usInitParams;
    }

    //初始化信息
    public void setUsInitParams(KuInitInfo usInitParams) {
        this.usInitParams = usInitParams;
    }

    //登出状态
    public boolean isLogoutState() {
        return logoutState;
    }

    //设置登出状态
    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    //获取充值信息
    public KuPayInfo getUsPayParams() {
        return usPayParams;
    }

    //设置充值信息
    public void setUsPayParams(KuPayInfo usPayParams) {
        this.usPayParams = usPayParams;
    }

    //获取角色信息
    public KuRoleInfo getKuRoleInfo() {
        return kuRoleInfo;
    }

    //设置角色信息
    public void setKuRoleInfo(KuRoleInfo kuRoleInfo) {
        this.kuRoleInfo = kuRoleInfo;
    }

    //游戏数据
    public Map<String, String> getGameData() {
        return gameData;
    }

    //设置游戏数据
    public void setGameData(Map<String, String> gameData) {
        this.gameData = gameData;
    }

    //获取语言种类
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    //获取bugly初始化状态
    public boolean isBuglyInitSuccess() {
        return buglyInitSuccess;
    }

    //设置bugly初始化状态
    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    //设置sdk初始化完成
    public void setSdkInitFinished(String sdkName) {
        sdkInitStates.put(sdkName, true);
    }

    //设置sdk初始化失败
    public void setSdkInitFailed(String sdkName) {
        sdkInitStates.put(sdkName, false);
    }

    //是否初始化完成
    public boolean isSdkInitFinished(String sdkName) {
        // Boolean.TRUE.equals treats both a recorded failure and a missing entry as not finished,
        // and avoids unboxing a null.
        return Boolean.TRUE.equals(sdkInitStates.get(sdkName));
    }

    //获取游戏本体活动类
    public Activity getGameActivity() {
        return gameActivity;
    }

    //设置当前活动
    public void setGameActivity(Activity activity) {
        // Keeps a strong reference to the activity until it is replaced.
        this.gameActivity = activity;
    }

    //获取充值拓展信息
    public Map<String, String> getUsPayExts() {
        // Returns the stored map itself, so a caller that modifies it changes the shared state.
        return usPayExts;
    }

    public void setUsPayExts(Map<String, String> usPayExts) {
        this.usPayExts = usPayExts;
    }

    //获取登录拓展信息
    public Map<String, Object> getUsLoginExts() {
        return usLoginExts;
    }

    //设置登录拓展信息
    public void setUsLoginExts(Map<String, Object> usLoginExts) {
        this.usLoginExts = usLoginExts;
    }

    //获取角色拓展信息
    public Map<String, String> getUsRoleExts() {
        return usRoleExts;
    }

    //设置角色拓展信息
    public void setUsRoleExts(Map<String, String> usRoleExts) {
        this.usRoleExts = usRoleExts;
    }

    //获取游戏的回复监听
    public KuGameListener getGameSDKListener() {
        return gameSdkListener;
    }

    //设置游戏的回复监听
    public void setGameSDKListener(KuGameListener gameSDKListener) {
        this.gameSdkListener = gameSDKListener;
    }

}
