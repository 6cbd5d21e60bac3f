package app.order.ui;

import com.galvabex.laowu.activity.order.RemindsOrderActivity;

import app.dialog.ConfirmDialog;

/**
 * Callback invoked when the user confirms sending reminders. Passes the selected
 * order IDs to the activity.
 */
public class RemindOrderConfirmListener implements ConfirmDialog.ConfirmListener
{
    public final RemindsOrderActivity activity;
    public final String orderIds;

    public RemindOrderConfirmListener(RemindsOrderActivity activity, String orderIds)
    {
        this.activity = activity;
        this.orderIds = orderIds;
    }

    @Override
    public void onConfirm(String data)
    {
        // orderIds is the comma-joined string built before the dialog was shown. The dialog's data
        // argument is not used.
        RemindsOrderActivity.submitReminds(activity, orderIds);
    }
}
