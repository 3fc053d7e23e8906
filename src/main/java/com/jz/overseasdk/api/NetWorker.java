/*
 * Builds request parameters for SDK server calls and hands them to NetRequest. Each path first
 * reads the saved init info; if it is missing, nothing is sent and the callback is never called.
 * The callback supplies its own parameter map through getDataMap. The POST paths sign and encode
 * that map as a body, while the GET path turns it into a query string. request always takes the
 * signed POST route, and sendForm posts the map unsigned.
 */
package com.jz.overseasdk.api;

import android.app.Activity;

import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.DeviceIdUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ParamUtil;
import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.HashMap;

public class NetWorker {
  public static int REQUEST_POST = 1;
  public static int REQUEST_GET = 2;

  public static void request(
          Activity activity, String url, KuRequestCallback callback, int requestCode) {
    dispatch(activity, url, false, REQUEST_POST, callback, requestCode);
  }

  /**
   * The signature is computed before requestSign is put into the map, so the signed string covers
   * exactly the callback's parameters followed by the API key, and the key itself is never sent.
   */
  private static void sendSignedPost(
          Activity activity, String url, boolean isShow, KuRequestCallback callback, int requestCode, KuInitInfo initParam) {
    HashMap dataMap;
    dataMap = callback.getDataMap(initParam);
    String signString = ParamUtil.buildSignString(dataMap) + SdkHelperUtils.getApiKey();
    String requestSign = DeviceIdUtil.digest(signString);
    dataMap.put("requestSign", requestSign);
    String params = ParamUtil.encodeParams(dataMap, "utf-8");
    KuLog.w(SdkHelperUtils.getTestEnvironmentNotice(url));
    sendRaw(url, params, callback, requestCode);
  }

  /**
   * Routes by requestType. Any exception thrown while building parameters, for example from
   * getDataMap or signing, is logged and shown to the user through SdkHelperUtils.showTip with the
   * mk_msg_request_error string. Network failures arrive later through the callback and are not
   * handled here.
   */
  private static void dispatch(
          final Activity activity,
          String url,
          boolean isShow,
          int requestType,
          KuRequestCallback callback,
          int requestCode) {
    final KuInitInfo initInfo = KuLocalSaveManager.getInstance().getUsInitParams();
    if (initInfo == null) {
      KuLog.d("初始化参数为空");
      return;
    }
    try {
      if (requestType == REQUEST_POST) {
        sendSignedPost(activity, url, isShow, callback, requestCode, initInfo);
      } else if (requestType == REQUEST_GET) {
        sendGetWithParams(activity, url, isShow, callback, requestCode, initInfo);
      } else {
        KuLog.d("KuNetWorker 暂不支持该请求方法");
      }
    } catch (Exception e) {
      KuLog.e(e.getMessage(), e);
      SdkHelperUtils.showTip(
              activity,
              ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName())
                      .getString("mk_msg_request_error"));
    }
  }

  /**
   * Unlike request, this path adds no signature and needs no Activity; a null map from getDataMap
   * leaves the body empty instead of failing.
   */
  public static void sendForm(String url, KuRequestCallback callback, int requestCode) {
    final KuInitInfo initInfo = KuLocalSaveManager.getInstance().getUsInitParams();
    if (initInfo == null) {
      KuLog.d("初始化参数为空");
      return;
    }
    String params = "";
    HashMap<String, Object> dataMap = callback.getDataMap(initInfo);
    if (dataMap != null) params = ParamUtil.encodeParams(dataMap, "utf-8");
    NetRequest.postRequest(url, requestCode, params, callback);
  }

  private static void sendGetWithParams(
          Activity activity, String url, boolean isShow, KuRequestCallback callback, int requestCode, KuInitInfo initInfo) {
    HashMap<String, Object> dataMap = callback.getDataMap(initInfo);
    // The encoded query string is appended directly to the URL, so the caller's URL and
    // buildQueryString's output must together form a valid address.
    StringBuilder getString = ParamUtil.buildQueryString(dataMap, "utf-8");
    url = url + getString.toString();
    sendGet(url, callback, requestCode);
  }

  private static void sendRaw(
          String url, String params, KuRequestCallback callback, int requestCode) {
    NetRequest.postRequest(url, requestCode, params, callback);
  }

  private static void sendGet(String url, KuRequestCallback callback, int requestCode) {
    NetRequest.getRequest(url, requestCode, callback);
  }
}
