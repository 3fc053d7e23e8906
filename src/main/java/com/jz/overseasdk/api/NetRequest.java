/*
 * Sends asynchronous HTTP POST and GET calls with OkHttp and reports each outcome through a
 * KuRequestCallback as (requestCode, success flag, text). Both entry points build a request,
 * enqueue it on a fresh client, and pass every result through notifyCallback, so a null callback
 * turns any outcome into a no-op. Errors raised while building the request are reported on the
 * caller's thread. Network results arrive on an OkHttp worker thread, so callers that touch views
 * must switch threads themselves.
 */
package com.jz.overseasdk.api;

import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.manager.KuLocalSaveManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetRequest {

  /**
   * Central null guard that lets the request methods accept a null callback; the third argument
   * holds the response body on success and an error message otherwise.
   */
  private static void notifyCallback(
      int requestCode, boolean isSuccess, String json, KuRequestCallback callback) {
    if (callback != null) {
      callback.onRequestCallback(requestCode, isSuccess, json);
    }
  }

  public static void postRequest(
      String url, final int requestCode, String params, final KuRequestCallback callback) {
    try {
      // The body is sent as plain text, although NetWorker passes it the output of
      // ParamUtil.encodeParams.
      MediaType contentType = MediaType.parse("text/plain");
      // Every POST carries a "language" header read from the locally saved current language; GET
      // requests do not.
      Request request =
          new Request.Builder()
              .url(url)
              .header("language", KuLocalSaveManager.getInstance().getCurrentLanguage())
              .post(RequestBody.create(contentType, params))
              .build();
      // A new client is created for each call, so no connection pool or settings are shared
      // between requests.
      final OkHttpClient client = new OkHttpClient();
      Call call = client.newCall(request);
      call.enqueue(
          new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              KuLog.e("request connect fail:" + e.getMessage());
              notifyCallback(requestCode, false, e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
              try {
                // Only status 200 counts as success. Any other code, including another 2xx such as
                // 204, is reported as a failure that carries the HTTP reason phrase instead of the
                // body.
                if (response.code() == 200) {
                  notifyCallback(requestCode, true, response.body().string(), callback);
                } else {
                  KuLog.e(
                      "postRequest request connect fail:"
                          + response.code()
                          + " msg :"
                          + response.message());
                  response.close();
                  notifyCallback(requestCode, false, response.message(), callback);
                }
              } catch (Throwable throwable) {
                // Rethrows the caught Throwable unchanged, including a checked IOException from
                // reading the body, and the callback is not notified on this path.
                throw rethrow(throwable);
              }
            }

            // The cast to T is unchecked under erasure, so any Throwable can be thrown from a
            // method that declares no checked exception.
            private <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
              throw (T) throwable;
            }
          });
    } catch (Exception e) {
      KuLog.e("request net error, " + e.getMessage(), e);
      notifyCallback(requestCode, false, e.getMessage(), callback);
    }
  }

  /**
   * Same flow as postRequest but with no body and no language header, and a non-200 response is
   * reported without being logged first.
   */
  public static void getRequest(String url, final int requestCode, final KuRequestCallback callback) {
    try {
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder().url(url).get().build();
      Call call = client.newCall(request);
      call.enqueue(
          new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              KuLog.e("request connect fail:" + e.getMessage());
              notifyCallback(requestCode, false, e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
              try {
                if (response.code() == 200) {
                  notifyCallback(requestCode, true, response.body().string(), callback);
                } else {
                  response.close();
                  notifyCallback(requestCode, false, response.message(), callback);
                }
              } catch (Throwable throwable) {
                throw rethrow(throwable);
              }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
              throw (T) throwable;
            }
          });
    } catch (Exception e) {
      KuLog.e("request net error, " + e.getMessage(), e);
      notifyCallback(requestCode, false, e.getMessage(), callback);
    }
  }
}
