/*
 * Holds the integer codes that mark how a user signed in: -1 for not signed in, and 1 through 7
 * for each way, with no code 5.
 */
package com.jz.overseasdk.type;

public class KuLoginType {

    public static int LOGIN_KU_UNKNOWN = -1;    //未登录
    public static int LOGIN_KU_GUEST   = 1;     //游客登录
    public static int LOGIN_KU_SDK     = 2;      //自己的账号系统
    public static int LOGIN_KU_FACEBOOK= 3;     //facebook登录
    public static int LOGIN_KU_GOOGLE  = 4;     //google登录
    public static int LOGIN_KU_LINE    = 6;     //line平台登录
    public static int LOGIN_KU_TOKEN   = 7;     //token登录

}
