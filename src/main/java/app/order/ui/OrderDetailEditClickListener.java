/*
 * Launches OrderEditActivity for the order shown on the detail screen, passing its id under the
 * extra key orderid. The click is ignored while the activity's order is still null.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderDetailEditClickListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderDetailEditClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.order == null) {
            return;
        }
        Intent intent = new Intent(activity, OrderEditActivity.class);
        intent.putExtra("orderid", activity.order.getOrderid());
        activity.startActivity(intent);
    }
}
