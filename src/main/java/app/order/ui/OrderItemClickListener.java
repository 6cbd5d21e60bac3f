package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.model.Order;

/**
 * Click listener attached to each order item in the list.  Unless the list
 * is in edit mode, this listener starts the detail activity for the
 * corresponding order.  The order ID is passed via an {@link android.content.Intent}
 * extra.
 */
public class OrderItemClickListener implements View.OnClickListener
{
    public final OrderListAdapter holder;
    public final Order order;

    public OrderItemClickListener(OrderListAdapter holder, Order order)
    {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View view)
    {
        // In edit mode, taps do nothing here.
        if (holder.editMode)
        {
            return;
        }
        Intent detail = new Intent(holder.context, OrderDetailActivity.class);
        // The detail activity reads the id under the extra key "orderid".
        detail.putExtra("orderid", order.getOrderid());
        holder.context.startActivity(detail);
    }
}
