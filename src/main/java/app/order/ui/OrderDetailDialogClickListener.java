/*
 * Opens the blacklist dialog for the order on the detail screen, passing that order's ID card
 * number and name. While the activity's order is still null, the click does nothing.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderDetailActivity;

import app.dialog.BlacklistDialog;

public class OrderDetailDialogClickListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderDetailDialogClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.order == null) {
            return;
        }
        String idcardNo = activity.order.getIdcardno();
        String name = activity.order.getName();
        new BlacklistDialog(activity, idcardNo, name).show();
    }
}
