/*
 * Process-wide holder for a single progress dialog. Showing a new dialog first dismisses the
 * previous one, and dismiss always drops the reference, even when closing failed or was skipped.
 */
package com.jz.overseasdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.jz.overseasdk.util.KuLog;

public class LoadingDialogManager {

  private static LoadingDialogManager instance;

  private Activity activity;
  private ProgressDialog progressDialog = null;

  public static LoadingDialogManager getInstance() {

    if (instance == null) {
      instance = new LoadingDialogManager();
    }
    return instance;
  }

  /**
   * context must be an Activity; otherwise the cast throws, the exception is logged, and nothing
   * is shown. The stored activity is replaced before dismiss runs, so the old dialog is checked
   * against the new activity.
   */
  public void show(final Context context, final String message) {
    try {
      this.activity = (Activity) context;
      if (activity == null || activity.isFinishing()) {
        return;
      }
      dismiss();
      progressDialog = ProgressDialog.show(context, null, message);
    } catch (Exception e) {
      KuLog.e(e.getMessage(), e);
    }
  }

  public void showReplacing(Context context, String message) {
    this.activity = (Activity) context;
    dismiss();
    show(context, message);
  }

  public void dismiss() {
    try {
      if (activity != null && !activity.isFinishing()) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
    } catch (Exception ignored) {
    } finally {
      // Clearing the reference in finally means a later dismiss never retries a dialog whose close
      // threw or was skipped.
      progressDialog = null;
    }
  }
}
