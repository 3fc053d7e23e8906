/*
 * One method receives every request outcome, success or failure, and only the code tells them
 * apart.
 */
package com.jz.overseasdk.callback;

import java.util.Map;

/**
 * Result of an SDK API request: code 0 is success, the message and the decoded response fields.
 */
public interface IKuRequestCallback {

    public void onFusionSDKRequestCallback(int code, String message, Map<String, Object> dataMap);

}
