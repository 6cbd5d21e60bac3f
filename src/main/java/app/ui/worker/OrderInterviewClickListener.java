/*
 * Sets the order picked in the state popup to state 1, the value tagged on the interview item, and
 * closes the popup.
 */
package app.ui.worker;

import android.view.View;

public class OrderInterviewClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter popup;

    public OrderInterviewClickListener(WorkerOrderAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderAdapter.updateOrderState(popup, popup.selectedOrder.getOrderid(), 1);
        popup.menuPopup.dismiss();
    }
}
