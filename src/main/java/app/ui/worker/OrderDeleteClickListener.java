/*
 * Handles Delete in the order popup: it asks for confirmation, passing the order id to
 * OrderDeleteListener, and then closes the popup.
 */
package app.ui.worker;

import android.view.View;

import app.dialog.ConfirmDialog;

import com.galvabex.laowu.R;

public class OrderDeleteClickListener implements View.OnClickListener {

    public final WorkerOrderAdapter owner;

    public OrderDeleteClickListener(WorkerOrderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The id is copied now, so a later long press on another row cannot change which order
        // gets deleted.
        String orderid = owner.selectedOrder.getOrderid();
        String msg = owner.context.getString(R.string.confirm_del_order);
        ConfirmDialog dialog = new ConfirmDialog(owner.context, msg);
        dialog.confirmListener = new OrderDeleteListener(owner, orderid);
        dialog.show();
        owner.statePopup.dismiss();
    }
}
