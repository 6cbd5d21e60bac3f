/*
 * Clears the supplier input of OrderEditActivity when its clear control is tapped.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditSupplierClearListener implements View.OnClickListener {
	/**
	 * The activity whose supplierInput is emptied on each click.
	 */
	public final OrderEditActivity target;
	
	public OrderEditSupplierClearListener(OrderEditActivity target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		// Clearing the supplier field triggers any text watchers attached to it.
		target.supplierInput.setText("");
	}
}
