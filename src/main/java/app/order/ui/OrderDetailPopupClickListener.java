/*
 * Handles the detail entry of the order list's row popup. It opens OrderDetailActivity for the
 * adapter's selectedOrder under the orderid extra, then dismisses the popup.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;

/**
 * 弹窗内详情点击事件
 */
public class OrderDetailPopupClickListener implements View.OnClickListener {
    public final OrderListAdapter popup;

    public OrderDetailPopupClickListener(OrderListAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(popup.context, OrderDetailActivity.class);
        intent.putExtra("orderid", popup.selectedOrder.getOrderid());
        popup.context.startActivity(intent);
        popup.filterPopup.dismiss();
    }
}
