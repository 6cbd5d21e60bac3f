/*
 * Toggles a reminder row's check box when the row is tapped. The adapter argument is not kept.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.model.Order;

/**
 * Handles taps on a reminder row by toggling the check box.
 */
public class ReminderRowClickListener implements View.OnClickListener
{
    public final ReminderListAdapter.RemindOrderViewHolder viewHolder;
    public final Order order;

    public ReminderRowClickListener(ReminderListAdapter adapter, ReminderListAdapter.RemindOrderViewHolder viewHolder, Order order)
    {
        this.viewHolder = viewHolder;
        this.order = order;
    }

    @Override
    public void onClick(View view)
    {
        // The new state is the opposite of the order's reminded flag, not of the box. setChecked
        // fires the box's change listener only if the state actually changes.
        viewHolder.checkBox.setChecked(!order.isReminded());
    }
}
