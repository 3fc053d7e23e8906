/*
 * Holds the action codes, numeric strings from "1" to "10", one for each step from showing the
 * splash screen through finishing the novice guide, in the order those steps are listed.
 */
package com.jz.overseasdk.type;

public class KuReportType {
    /**
     * The codes are strings rather than ints, so compare them with equals, not ==.
     */
    public static String KU_ACTION_SHOW_SPLASH = "1";      // 闪屏展示
    public static String KU_ACTION_CHECK_PERMISSION = "2";   // 权限申请(检查)
    public static String KU_ACTION_CHECK_UPDATE = "3";      // 版本更新提示(检查)
    public static String KU_ACTION_CHECK_GAME_UPDATE = "4"; // 游戏更新提示(检查)
    public static String KU_ACTION_LOGIN_OPEN = "5";       // 打开登录
    public static String KU_ACTION_LOGIN_SUCC = "6";       // 登录成功
    public static String KU_ACTION_START_GAME = "7";       // 进入游戏
    public static String KU_ACTION_CREATE_ROLE = "8";       // 创建角色
    public static String KU_ACTION_NOVICE_GUIDE_START = "9";       // 开始新手引导
    public static String KU_ACTION_NOVICE_GUIDE_FINISH = "10";       // 完成新手引导
}
