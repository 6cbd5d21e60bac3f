package app.order.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.RemindsOrderActivity;
import com.galvabex.laowu.model.Order;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

/**
 * Response handler for the "Remind" action in the reminders list. When clicked,
 * collect all order IDs that have been checked by the user and present a
 * confirmation dialog.
 */
public class RemindOrderClickListener implements View.OnClickListener
{
    public final RemindsOrderActivity activity;

    public RemindOrderClickListener(RemindsOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Only orders whose reminded flag is set are collected, in list order.
        // ReminderCheckedListener sets that flag.
        List<String> orderIds = new ArrayList<>();
        for (Order order : activity.orders)
        {
            if (order.isReminded())
            {
                orderIds.add(order.getOrderid());
            }
        }
        // With nothing selected, only a toast is shown and no dialog opens.
        if (orderIds.size() == 0)
        {
            ToastUtils.showToast(activity, activity.getString(R.string.select_remind_order), Toast.LENGTH_SHORT);
            return;
        }
        // For example, ids "a1" and "b2" become "a1,b2". This joined string is what the confirm
        // listener submits.
        String orderIdList = TextUtils.join(",", orderIds);
        // ask for confirmation before reminding
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_order_reminded));
        confirmDialog.confirmListener = new RemindOrderConfirmListener(activity, orderIdList);
        confirmDialog.show();
    }
}
