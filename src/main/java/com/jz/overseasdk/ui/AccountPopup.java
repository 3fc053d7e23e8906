/*
 * Shows a dropdown PopupWindow that lists saved local accounts, sized from the list length and a
 * caller-set width. show inflates the layout and binds an AccountAdapter whose row clicks go
 * through itemClickListener. It returns the window without displaying it, so the caller positions
 * it. Picking an account reports it to the select listener and then dismisses the window, which in
 * turn fires the dismiss listener. setWidth must be called before show, because the width is read
 * there.
 */
package com.jz.overseasdk.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.ui.adapter.AccountAdapter;
import com.jz.overseasdk.util.ReflectResourceUtil;

import java.util.ArrayList;

public class AccountPopup {

  private PopupWindow popupWindow;
  private Activity activity;
  /**
   * Lists longer than this scroll inside a window of fixed height.
   */
  private int maxVisibleItems = 4;
  /**
   * Width in dp, converted to pixels in show; it stays 0 if setWidth is never called.
   */
  private int width;
  private AccountSelectListener accountSelectListener;
  private DismissListener dismissListener;

  private AccountAdapter.OnAccountClickListener itemClickListener =
      new AccountAdapter.OnAccountClickListener() {
        @Override
        public void onAccountClick(KuLocalAccountInfo accountInfo) {
          // Clicks do nothing until show has created the window. The selection callback runs
          // before dismissal, so the select listener sees the choice before the dismiss listener
          // runs.
          if (popupWindow != null) {
            if (accountSelectListener != null) {
              accountSelectListener.onAccountSelected(accountInfo);
            }
            popupWindow.dismiss();
          }
        }
      };

  public PopupWindow show(Activity activity, ArrayList<KuLocalAccountInfo> list) {
    this.activity = activity;
    this.popupWindow = new PopupWindow(activity);
    View contentView =
        LayoutInflater.from(activity)
            .inflate(getResourceHelper().getLayoutId("ku_sdk_account_pop_list_layout"), null);

    ListView listView = (ListView) contentView.findViewWithTag("ku_account_pop_list");

    AccountAdapter adapter = new AccountAdapter(activity, list, itemClickListener);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();

    DisplayMetrics outMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    float density = activity.getResources().getDisplayMetrics().density;

    // Each row is taken as 32 dp. Example at density 2.0: a row is 64 px, so 6 accounts cap at 4 ×
    // 64 = 256 px and 3 accounts give 192 px. An empty list gives height 0. A width of 150 dp
    // becomes 300 px.
    int itemHeight = (int) (32 * density);
    int drawHeight;
    if (list.size() > maxVisibleItems) {
      drawHeight = maxVisibleItems * itemHeight;
    } else {
      drawHeight = (list.size()) * itemHeight;
    }
    popupWindow.setHeight(drawHeight);
    popupWindow.setWidth((int) (width * density));
    Drawable bg =
        activity.getResources().getDrawable(getResourceHelper().getDrawableId("ku_bg_spinner"));

    popupWindow.setBackgroundDrawable(bg);
    popupWindow.setContentView(contentView);
    popupWindow.setOnDismissListener(
        new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            // setDismissListener must be called before the window can be dismissed, since the
            // listener is invoked directly here.
            dismissListener.onDismiss();
          }
        });
    // Focusable plus outside-touchable lets a tap outside or the back key close the window, and
    // that close also fires the dismiss listener.
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);
    return popupWindow;
  }

  /**
   * Valid only after show, because it reads the activity stored there.
   */
  private ReflectResourceUtil getResourceHelper() {
    return ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName());
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setAccountSelectListener(AccountSelectListener accountSelectListener) {
    this.accountSelectListener = accountSelectListener;
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public interface DismissListener {
    void onDismiss();
  }

  public interface AccountSelectListener {
    void onAccountSelected(KuLocalAccountInfo accountInfo);
  }
}
