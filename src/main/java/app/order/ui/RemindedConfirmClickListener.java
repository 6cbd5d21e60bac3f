/*
 * Handles the reminded entry of a reminder row's popup. It reads the adapter's currentOrder and
 * context, opens a confirm dialog with the confirm_reminded_order text, and hands the confirm to a
 * ReminderCallback for that order. It then closes the adapter's popupWindow.
 */
package app.order.ui;

import android.view.View;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.R;

/**
 * 提醒订单点击
 *
 */
public class RemindedConfirmClickListener implements View.OnClickListener {

    private final RemindListAdapter holder;

    public RemindedConfirmClickListener(RemindListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // currentOrder must already be set when the tap arrives, because it is read only here.
        String orderId = holder.currentOrder.getOrderid();
        String confirmMessage = holder.context.getString(R.string.confirm_reminded_order);
        ConfirmDialog dialog = new ConfirmDialog(holder.context, confirmMessage);
        // The order id is captured now, so a later change of currentOrder does not affect the
        // confirm.
        dialog.confirmListener = new ReminderCallback(holder, orderId);
        dialog.show();
        // The popup closes as soon as the confirm dialog is up.
        holder.popupWindow.dismiss();
    }
}
