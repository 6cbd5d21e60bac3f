/*
 * Opens the order detail screen for the order a reminder row was bound to, passing its id as the
 * orderid extra.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.model.Order;

/**
 * 订单提醒列表中点击一条订单查看详情
 *
 */
public class OpenOrderDetailClickListener implements View.OnClickListener {

    private final RemindListAdapter holder;
    private final Order order;

    public OpenOrderDetailClickListener(RemindListAdapter holder, Order order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // The order is fixed when the listener is created at bind time, not looked up at tap time.
        Intent intent = new Intent(holder.context, OrderDetailActivity.class);
        intent.putExtra("orderid", order.getOrderid());
        holder.context.startActivity(intent);
    }
}
