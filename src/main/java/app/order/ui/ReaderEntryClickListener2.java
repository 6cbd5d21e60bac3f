/*
 * Opens ReaderActivity from OrderListFragment's popup when c.t.t.T returns role 0 or 1, and
 * otherwise shows a short toast refusing entry. The fragment's popup is dismissed in either case,
 * so popupWindow must be non-null.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.order.ReaderActivity;

import app.util.ToastUtils;

public class ReaderEntryClickListener2 implements View.OnClickListener {
  public final OrderListFragment fragment;

  public ReaderEntryClickListener2(OrderListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    int role = c.t.t.T(fragment.getActivity());
    if (role == 0 || role == 1) {
      Intent intent = new Intent(fragment.getActivity(), ReaderActivity.class);
      fragment.startActivity(intent);
    } else {
      ToastUtils.showToast(fragment.getActivity(), "普通用户无法录入", Toast.LENGTH_SHORT);
    }
    fragment.popupWindow.dismiss();
  }
}
