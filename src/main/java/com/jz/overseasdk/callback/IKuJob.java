package com.jz.overseasdk.callback;

import android.app.Activity;

import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;

/**
 * Same core calls as IKuGame, plus those of IKuActivity, but without the tracking calls. initSDK
 * takes only the activity, with no init info or listener.
 */
public interface IKuJob extends IKuActivity{
    /**
     * 初始化SDK接口
     *
     * @param activity
     */
    public void initSDK(Activity activity);

    /**
     * 登陆SDK接口
     *
     * @param activity
     */
    public void login(Activity activity);

    /**
     * 注销当前用户接口
     *
     * @param activity
     */
    public void logout(Activity activity);

    /**
     * 支付接口
     *
     * @param activity
     * @param payInfo
     * @param roleInfo
     */
    public void pay(Activity activity, KuPayInfo payInfo, KuRoleInfo roleInfo);

    /**
     * 退出SDK接口
     *
     * @param activity
     */
    public void exit(Activity activity);

    /**
     * 提交角色信息接口
     *
     * @param activity
     * @param kuRoleInfo
     */
    public void submitGameRoleInfo(Activity activity, KuRoleInfo kuRoleInfo);

    /**
     * 安全反馈跟踪接口
     *
     * @param activity
     * @param actionType   动作类型
     * @param costTime
     * @param actionStatus 状态记录
     */
    public void reportAction(Activity activity, String actionType, String costTime, String actionStatus);

    /**
     * 显示或者隐藏SDK的浮标
     *
     * @param activity     activity页面
     * @param show true:显示；false:隐藏
     */
    public void showFloatView(Activity activity, boolean show);

    /**
     * 调用扩展方法接口
     */
    public void callExtMethod(final Activity activity, String name, Object... params);

    /**
     * 判断是否支持扩展接口
     */
    public boolean isSupportMethod(String methodName);
}
