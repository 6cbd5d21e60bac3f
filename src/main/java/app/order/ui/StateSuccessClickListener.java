/*
 * Order popup entry for state 3. Like the other state entries, it depends on the adapter's
 * selectedOrder being set before sortPopup is shown.
 */
package app.order.ui;

import android.view.View;

public class StateSuccessClickListener implements View.OnClickListener {

    private final OrderListAdapter menu;

    public StateSuccessClickListener(OrderListAdapter menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Sets the selected order to state 3, then closes the popup menu.
        OrderListAdapter.updateState(menu, menu.selectedOrder.getOrderid(), 3);
        menu.sortPopup.dismiss();
    }
}
