/*
 * Sets the order picked in the state popup to state 3, the value tagged on the success item, and
 * closes the popup.
 */
package app.ui.worker;

import android.view.View;

public class OrderSuccessClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter popup;

    public OrderSuccessClickListener(WorkerOrderAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderAdapter.updateOrderState(popup, popup.selectedOrder.getOrderid(), 3);
        popup.menuPopup.dismiss();
    }
}
