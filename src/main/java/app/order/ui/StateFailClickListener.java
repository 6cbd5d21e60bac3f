/*
 * Order popup entry for state 4. It holds only the adapter and reads selectedOrder when tapped, so
 * one instance serves whichever row last opened sortPopup.
 */
package app.order.ui;

import android.view.View;

public class StateFailClickListener implements View.OnClickListener {

    private final OrderListAdapter menu;

    public StateFailClickListener(OrderListAdapter menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Sets the selected order to state 4, then closes the popup menu.
        OrderListAdapter.updateState(menu, menu.selectedOrder.getOrderid(), 4);
        menu.sortPopup.dismiss();
    }
}
