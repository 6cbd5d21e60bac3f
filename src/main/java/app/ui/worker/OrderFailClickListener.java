/*
 * Sets the order picked in the state popup to state 4, the value tagged on the fail item, and
 * closes the popup.
 */
package app.ui.worker;

import android.view.View;

public class OrderFailClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter popup;

    public OrderFailClickListener(WorkerOrderAdapter popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderAdapter.updateOrderState(popup, popup.selectedOrder.getOrderid(), 4);
        popup.menuPopup.dismiss();
    }
}
