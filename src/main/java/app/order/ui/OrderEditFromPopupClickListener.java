/*
 * Handles the edit entry of the same row popup. It starts OrderEditActivity from the adapter's
 * context with the selectedOrder id as orderid, then closes the popup.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * 弹窗内编辑点击事件
 */
public class OrderEditFromPopupClickListener implements View.OnClickListener {
    public final OrderListAdapter popup;

    public OrderEditFromPopupClickListener(OrderListAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(popup.context,
                OrderEditActivity.class);
        intent.putExtra("orderid",
                popup.selectedOrder.getOrderid());
        popup.context.startActivity(intent);
        popup.filterPopup.dismiss();
    }
}
