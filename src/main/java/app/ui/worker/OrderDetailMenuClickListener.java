/*
 * Handles the Detail entry of the order popup: opens OrderDetailActivity for owner.selectedOrder,
 * read at click time, then closes the shared popup.
 */
package app.ui.worker;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;

public class OrderDetailMenuClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter owner;

    public OrderDetailMenuClickListener(WorkerOrderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, OrderDetailActivity.class);
        intent.putExtra("orderid", owner.selectedOrder.getOrderid());
        owner.context.startActivity(intent);
        owner.statePopup.dismiss();
    }
}
