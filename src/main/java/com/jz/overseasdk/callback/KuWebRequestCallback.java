/*
 * Mirrors KuRequestCallback method for method: request fields from getDataMap, outcome and raw
 * text through onRequestCallback.
 */
package com.jz.overseasdk.callback;

import com.jz.overseasdk.info.KuInitInfo;

import java.util.HashMap;

public interface KuWebRequestCallback {

    public boolean onRequestCallback(int requestType, boolean success, String result);

    public HashMap<String, Object> getDataMap(KuInitInfo initInfo);

}
