/*
 * Handles the Edit entry of the order popup by launching OrderEditActivity with the id of
 * owner.selectedOrder as "orderid", then closing the shared popup.
 */
package app.ui.worker;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter owner;

    public OrderEditClickListener(WorkerOrderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, OrderEditActivity.class);
        intent.putExtra("orderid", owner.selectedOrder.getOrderid());
        owner.context.startActivity(intent);
        owner.statePopup.dismiss();
    }
}
