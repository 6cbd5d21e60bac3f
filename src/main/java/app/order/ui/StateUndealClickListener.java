/*
 * Order popup entry for state 0. selectedOrder and sortPopup are read from the adapter at tap
 * time, so any row can use it.
 */
package app.order.ui;

import android.view.View;

/**
 * Sets the selected order to state 0, then closes the popup.
 */
public class StateUndealClickListener implements View.OnClickListener {
  public final OrderListAdapter menu;

  public StateUndealClickListener(OrderListAdapter menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
    OrderListAdapter.updateState(menu, menu.selectedOrder.getOrderid(), 0);

    menu.sortPopup.dismiss();
  }
}
