/*
 * Decides at click time, from the fragment's current orders list, whether to open
 * OrderStatActivity. The selectedDate set by the date picker goes into the date extra after
 * passing through c.t.t.B. This listener does not touch the fragment's popup.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.order.OrderStatActivity;

import app.util.ToastUtils;

/**
 * With no orders, shows the list's empty text instead of opening statistics for the selected date.
 */
public class OrderStatOpenClickListener implements View.OnClickListener {
  public final OrderListFragment fragment;

  public OrderStatOpenClickListener(OrderListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The toast uses refreshLayout, not refreshLayout2 as the channel settings listener does.
    if (fragment.orders.size() == 0)
      ToastUtils.showToast(fragment.getActivity(), fragment.refreshLayout.getEmptyStr(), Toast.LENGTH_SHORT);
    else {
      Intent intent = new Intent(fragment.getActivity(), OrderStatActivity.class);
      intent.putExtra("date", c.t.t.B(fragment.selectedDate));
      fragment.startActivity(intent);
    }
  }
}
