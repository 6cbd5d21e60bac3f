/*
 * Order popup entry for state 1. The menu adapter is passed into the static updateState together
 * with the order id read from selectedOrder at tap time.
 */
package app.order.ui;

import android.view.View;

/**
 * Sets the selected order to state 1, then closes the popup.
 */
public class StateInterviewClickListener implements View.OnClickListener {
  public final OrderListAdapter menu;

  public StateInterviewClickListener(OrderListAdapter menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
    OrderListAdapter.updateState(menu, menu.selectedOrder.getOrderid(), 1);
    menu.sortPopup.dismiss();
  }
}
