/*
 * Reloads the order in an OrderDetailActivity on a swipe-to-refresh, and skips the request while a
 * load is already running.
 */
package app.order.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.activity.order.OrderDetailActivity;

public class OrderDetailRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  public final OrderDetailActivity activity;
  
  public OrderDetailRefreshListener(OrderDetailActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onRefresh()
  {
    if (activity.loading) {
      return;
    }
    activity.loadOrder();
  }
}
