/*
 * Callback given to NetWorker: getDataMap supplies request fields; onRequestCallback receives the
 * success flag and raw response text.
 */
package com.jz.overseasdk.callback;

import com.jz.overseasdk.info.KuInitInfo;

import java.util.HashMap;

public interface KuRequestCallback {

    public boolean onRequestCallback(int requestType, boolean success, String result);

    public HashMap<String, Object> getDataMap(KuInitInfo initInfo);

}
