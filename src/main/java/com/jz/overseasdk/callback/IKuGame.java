package com.jz.overseasdk.callback;

import android.app.Activity;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.listener.KuGameListener;

import java.util.Map;

/**
 * The game-facing SDK contract. Besides the account, payment and role calls, it has tracking hooks
 * for Firebase, Facebook and AppsFlyer, plus extension methods called by name. isSupportMethod
 * lets a caller check a name before passing it to callExtMethod.
 */
public interface IKuGame {
    /**
     * 初始化SDK接口
     * @param activity
     */
    public void init(Activity activity, KuInitInfo initInfo, KuGameListener listener);

    /**
     * 登陆SDK接口
     * @param activity
     */
    public void login(Activity activity);

    /**
     * 注销当前用户接口
     * @param activity
     */
    public void logout(Activity activity);

    /**
     * 支付接口
     * @param activity
     * @param payInfo
     * @param roleInfo
     */
    public void pay(Activity activity, KuPayInfo payInfo, KuRoleInfo roleInfo);

    /**
     * 退出SDK接口
     * @param activity
     */
    public void exit(Activity activity);

    /**
     * 提交角色信息接口
     * @param activity
     * @param kuRoleInfo
     */
    public void submitGameRoleInfo(Activity activity, KuRoleInfo kuRoleInfo);

    /**
     * 安全反馈跟踪接口
     * @param activity
     * @param actionType 动作类型
     * @param costTime
     * @param actionStatus 状态记录
     */
    public void reportAction(Activity activity, String actionType, String costTime, String actionStatus);

    /**
     * 显示或者隐藏SDK的浮标
     * @param activity activity页面
     * @param show  true:显示；false:隐藏
     */
    public void showFloatView(Activity activity, boolean show);

    /**
     * Firebase事件跟踪接口
     * @param activity
     * @param eventName
     * @param eventValues
     */
    public void trackEventFirebase(Activity activity, String eventName, Map<String, Object> eventValues);

    /**
     * facebook事件跟踪接口
     * @param activity
     * @param eventName
     * @param eventValue
     */
    public void trackEventFacebook(Activity activity, String eventName, String eventValue);

    /**
     * appflyer事件跟踪接口
     * @param activity
     * @param eventName
     * @param eventValues
     */
    public void trackEventAF(Activity activity, String eventName, Map<String, Object> eventValues);

    /**
     * 支付上报
     * @param activity
     * @param payInfo
     */
    public void trackPayment(Activity activity, KuPayInfo payInfo);

    /**
     * 调用扩展方法接口
     */
    public void callExtMethod(final Activity activity, String name, Object... params);

    /**
     * 判断是否支持某扩展方法
     */
    public boolean isSupportMethod(String methodName);
}
