/*
 * Builds the app-update prompt from a layout looked up by name, finds its views by tag, and styles
 * them with drawables resolved at runtime. The close image dismisses the dialog and then calls
 * onCancel. The download button only calls onConfirm and leaves the dialog open, so the listener
 * decides whether to close it. The cancelable flag decides whether the back key and taps outside
 * may close the dialog; such closes call neither listener method. The text setters work before or
 * after show.
 */
package com.jz.overseasdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.util.ImageUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

public class UpdateDialog {

  private Dialog dialog;
  private Activity activity;
  private LinearLayout contentLayout;
  private ImageView closeImage;
  private Button downloadButton;
  /**
   * Found by tag; each stays null if the layout lacks that tag, which is why the setters check
   * them.
   */
  private TextView versionText, sizeText, titleText;

  public UpdateDialog(
      Activity activity, boolean cancelable, final UpdateDialogListener updateDialogListener) {
    this.activity = activity;
    this.dialog = new Dialog(activity);

    View view = getResourceHelper(activity).inflateLayout(activity, "ku_sdk_update_dialog_layout");

    contentLayout = (LinearLayout) view.findViewWithTag("update_dialog_content_rl");
    closeImage = (ImageView) view.findViewWithTag("update_dialog_delete_im");
    downloadButton = (Button) view.findViewWithTag("update_dialog_download_btn");
    versionText = (TextView) view.findViewWithTag("update_dialog_version_tv");
    sizeText = (TextView) view.findViewWithTag("update_dialog_size_tv");
    titleText = (TextView) view.findViewWithTag("update_dialog_title_tv");

    // 设置无标题
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // One flag drives both outside-touch and back-key cancelling; passing false leaves the two
    // buttons as the only way out.
    dialog.setCanceledOnTouchOutside(cancelable);
    dialog.setCancelable(cancelable);

    dialog.setContentView(view);
    // 设置透明背景
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Clearing the dim flag keeps the screen behind the transparent window fully visible.
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    ImageUtil.setBackground(contentLayout, getResourceHelper(activity).getDrawable("ku_bg_ly"));

    ImageUtil.setBackground(closeImage, getResourceHelper(activity).getDrawable("ku_title_delete2"));

    ImageUtil.setBackground(downloadButton, getResourceHelper(activity).getDrawable("ku_btn_green_bg"));

    downloadButton.setText(SdkHelperUtils.getResourceString(activity, "ku_game_update_downbtn_txt"));

    /* close btn click */
    closeImage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            if (updateDialogListener != null) {
              updateDialogListener.onCancel();
            }
          }
        });

    /* download btn click */
    downloadButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (updateDialogListener != null) {
              updateDialogListener.onConfirm();
            }
          }
        });
  }

  public ReflectResourceUtil getResourceHelper(Activity activity) {
    return ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
  }

  public void setTitle(String title) {
    // Unlike setVersion and setSize, an empty title is applied as given and clears the text.
    if (titleText != null) {
      titleText.setText(title);
    }
  }

  public void setVersion(String version) {
    // A null or empty value is ignored and the layout's text stays. Otherwise the localized label
    // is prefixed with no separator, so "1.2.0" shows as the label immediately followed by 1.2.0.
    if (versionText != null && !TextUtils.isEmpty(version)) {
      versionText.setText(
          SdkHelperUtils.getResourceString(activity, "ku_game_update_version_txt") + version);
    }
  }

  public void setSize(String size) {
    if (sizeText != null && !TextUtils.isEmpty(size)) {
      sizeText.setText(
          SdkHelperUtils.getResourceString(activity, "ku_game_update_size_txt") + size);
    }
  }

  public void show() {
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
  }

  public void dismiss() {
    try {
      // Dismissal is skipped once the activity is finishing. Any exception from the window is
      // logged instead of reaching the click handler.
      if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      KuLog.e(e.getMessage(), e);
    }
  }

  public interface UpdateDialogListener {

    void onCancel();

    void onConfirm();
  }
}
