/*
 * Opens WorkerInfoActivity for the worker on the order shown in OrderDetailActivity, passing the
 * order's name and ID card number as extras.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

/**
 * Opens the worker's details for the loaded order; does nothing until the order has loaded.
 */
public class OrderDetailWorkerClickListener
  implements View.OnClickListener
{
  public final OrderDetailActivity activity;
  
  public OrderDetailWorkerClickListener(OrderDetailActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    if (activity.order == null) {
      return;
    }
    Intent intent = new Intent(activity, WorkerInfoActivity.class);
    intent.putExtra("name", activity.order.getName());
    // The extra keys name and idcardno must match the keys WorkerInfoActivity reads.
    intent.putExtra("idcardno", activity.order.getIdcardno());
    activity.startActivity(intent);
  }
}
