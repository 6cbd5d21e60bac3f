package app.order.ui;

import android.widget.CompoundButton;

import com.galvabex.laowu.model.Order;

/**
 * Updates the reminded status of an order when the user toggles the check
 * box in the list.
 */
public class ReminderCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final Order order;

    public ReminderCheckedListener(ReminderListAdapter adapter, Order order)
    {
        this.order = order;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // This keeps the order's reminded flag equal to the check box. RemindOrderClickListener
        // reads that flag.
        order.setReminded(checked);
    }
}
