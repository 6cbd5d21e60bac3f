/*
 * Moves the OrderStatActivity's date on each click by calling its static shiftDate with an offset
 * of -1.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderStatActivity;

public class OrderStatPrevListener
  implements View.OnClickListener
{
  public final OrderStatActivity activity;
  
  public OrderStatPrevListener(OrderStatActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    OrderStatActivity.shiftDate(activity, -1);
  }
}
