/*
 * Sets the order picked in the state popup to state 2, the value tagged on the give-up item, and
 * closes the popup.
 */
package app.ui.worker;

import android.view.View;

public class OrderGiveUpClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter popup;

    public OrderGiveUpClickListener(WorkerOrderAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderAdapter.updateOrderState(popup, popup.selectedOrder.getOrderid(), 2);
        popup.menuPopup.dismiss();
    }
}
