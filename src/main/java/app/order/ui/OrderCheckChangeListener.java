/*
 * Keeps the adapter's selectedIds in step with one order's checkbox: checking adds the order id
 * and unchecking removes it. MultiFeeEditCallback later reads this collection to build its
 * request.
 */
package app.order.ui;

import android.widget.CompoundButton;

import com.galvabex.laowu.model.Order;

// 选中/取消选中订单 (OrderListAdapter)
public class OrderCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final OrderListAdapter owner;
    public final Order order;

    public OrderCheckChangeListener(OrderListAdapter owner, Order order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            owner.selectedIds.add(order.getOrderid());
        } else {
            owner.selectedIds.remove(order.getOrderid());
        }
    }
}
