/*
 * Opens OrderDetailActivity for the order captured at construction, passing its id as the
 * "orderid" extra. Unlike the popup variant, it does not read selectedOrder and closes no popup.
 */
package app.ui.worker;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.model.Order;

public class OrderDetailClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter owner;
    public final Order order;

    public OrderDetailClickListener(WorkerOrderAdapter owner, Order order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, OrderDetailActivity.class);
        intent.putExtra("orderid", order.getOrderid());
        owner.context.startActivity(intent);
    }
}
