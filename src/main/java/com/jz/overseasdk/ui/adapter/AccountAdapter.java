/*
 * Feeds a list of saved accounts to a ListView. Each row shows the account name and a small icon
 * chosen from the account's login type, and row taps go to a listener. Rows reuse recycled views
 * through a ViewHolder kept in the view's tag, so the three child views are looked up only once
 * per inflated row.
 */
package com.jz.overseasdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ReflectResourceUtil;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

  private Activity activity;
  /**
   * The caller's list is held by reference, so later changes to it appear after
   * notifyDataSetChanged.
   */
  private ArrayList<KuLocalAccountInfo> accounts;
  private OnAccountClickListener itemClickListener;

  public AccountAdapter(
      Activity activity, ArrayList<KuLocalAccountInfo> list, OnAccountClickListener listener) {
    this.activity = activity;
    accounts = list;
    itemClickListener = listener;
  }

  @Override
  public int getCount() {
    return accounts.size();
  }

  @Override
  public Object getItem(int i) {
    return accounts.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The row position doubles as the ID, so an account's ID changes if the list is reordered.
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup viewGroup) {
    final ViewHolder viewHolder;
    if (convertView == null) {
      convertView =
          LayoutInflater.from(activity)
              .inflate(
                  ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName())
                      .getLayoutId("ku_sdk_account_pop_list_item_layout"),
                  null);
      viewHolder = new ViewHolder();
      viewHolder.container = (LinearLayout) convertView.findViewWithTag("ku_account_pop_list_item_ll");
      viewHolder.icon = (ImageView) convertView.findViewWithTag("ku_account_pop_list_item_iv");
      viewHolder.accountNameText = (TextView) convertView.findViewWithTag("ku_account_pop_list_item_account_tv");
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Text and icon are set on every call, because a recycled row still shows its previous
    // account.
    viewHolder.accountNameText.setText(accounts.get(position).getAccountName());
    int loginType = accounts.get(position).getLoginType();
    viewHolder.icon.setImageDrawable(
        ReflectResourceUtil.getInstance(activity.getResources(), activity.getPackageName())
            .getDrawable(SdkHelperUtils.getLoginIconSmallName(loginType)));

    // A fresh listener is attached each time, so a recycled row reports its current position
    // rather than the one it was built for. The account is read at click time, so it reflects the
    // list as it is then.
    viewHolder.container.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            KuLog.d(accounts.get(position).toString());
            // itemClickListener is called directly, so the adapter must be built with a non-null
            // listener.
            itemClickListener.onAccountClick(accounts.get(position));
          }
        });
    return convertView;
  }

  public interface OnAccountClickListener {
    void onAccountClick(KuLocalAccountInfo accountInfo);
  }

  class ViewHolder {
    LinearLayout container;
    ImageView icon;
    TextView accountNameText;
  }
}
