/*
 * Order popup entry for state 2. The order is taken from the adapter at tap time rather than fixed
 * at construction, so the same listener works for any row.
 */
package app.order.ui;

import android.view.View;

public class StateGiveUpClickListener implements View.OnClickListener {

    private final OrderListAdapter menu;

    public StateGiveUpClickListener(OrderListAdapter menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Sets the selected order to state 2, then closes the popup menu.
        OrderListAdapter.updateState(menu, menu.selectedOrder.getOrderid(), 2);
        menu.sortPopup.dismiss();
    }
}
