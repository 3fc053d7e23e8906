package com.jz.overseasdk.listener;

/*
    操作执行完的结果回调
 */
public interface ResultListener {

    // 操作完成
    public void onComplete();
    // 操作错误
    public void onError();
}
