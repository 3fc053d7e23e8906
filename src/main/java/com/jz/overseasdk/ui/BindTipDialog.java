/*
 * Builds a small untitled dialog that shows the account-binding tip text in a transparent,
 * undimmed window with a close button. The constructor does all the setup. show and dismiss only
 * guard against showing twice or dismissing after the activity has begun finishing.
 */
package com.jz.overseasdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

public class BindTipDialog {

  private Dialog dialog;
  private Activity activity;
  private TextView tipText;
  private ImageView closeButton;
  /**
   * Notified only by the close button, not when the dialog is cancelled by a tap outside it.
   */
  private OnCloseListener closeListener;

  public BindTipDialog(final Activity activity) {
    this.activity = activity;
    View view = getResourceHelper(activity).inflateLayout(activity, "ku_sdk_tip_dialog_layout");
    dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true); // 外部点击取消
    dialog.setContentView(view);
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Zero dim keeps the screen behind the dialog fully visible.
    window.setDimAmount(0);
    tipText = (TextView) view.findViewWithTag("ku_tip_dialog_tip_tv");
    closeButton = (ImageView) view.findViewWithTag("ku_tip_dialog_close_btn");
    tipText.setText(SdkHelperUtils.getResourceString(activity, "ku_game_account_bind_tip"));
    closeButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dismiss();
            if (closeListener != null) {
              closeListener.onClose();
            }
          }
        });
  }

  public void show() {
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
  }

  public ReflectResourceUtil getResourceHelper(Activity activity) {
    return ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
  }

  public void dismiss() {
    // Dismissal is skipped once the activity is finishing, so the code never touches a window
    // whose activity is being torn down.
    if (dialog != null && !activity.isFinishing() && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public interface OnCloseListener {

    void onClose();
  }
}
