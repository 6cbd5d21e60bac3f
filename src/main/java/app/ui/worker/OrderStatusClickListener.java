/*
 * Sets the selected order's state to 0 through WorkerOrderAdapter.updateOrderState, then closes
 * the adapter's menuPopup.
 */
package app.ui.worker;

import android.view.View;

public class OrderStatusClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter owner;

    public OrderStatusClickListener(WorkerOrderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderAdapter.updateOrderState(owner, owner.selectedOrder.getOrderid(), 0);
        owner.menuPopup.dismiss();
    }
}
