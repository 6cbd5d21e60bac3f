/*
 * Opens the order detail screen from the reminder list's more popup, using whichever order the
 * adapter currently marks as selected.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;

/**
 * 更多内的查看订单
 *
 */
public class OpenOrderDetailFromPopupClickListener implements View.OnClickListener {

    private final RemindListAdapter holder;

    public OpenOrderDetailFromPopupClickListener(RemindListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.context, OrderDetailActivity.class);
        // The order is read from currentOrder at click time, then the popup closes.
        intent.putExtra("orderid", holder.currentOrder.getOrderid());
        holder.context.startActivity(intent);
        // The popup is dismissed after launching, so it is no longer showing over the list when
        // the user comes back.
        holder.popupWindow.dismiss();
    }
}
