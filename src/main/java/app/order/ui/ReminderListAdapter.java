/*
 * Binds a list of orders to RecyclerView rows inflated from item_reminds_order. Each row shows the
 * order's name and a checkbox set from isReminded. Checkbox changes go to ReminderCheckedListener,
 * and row clicks go to ReminderRowClickListener; both receive this adapter and the row's order.
 * The constructor keeps the orders list as given and does not store the context.
 */
package app.order.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

import shared.helper.Helpers;

import java.util.List;

public class ReminderListAdapter extends RecyclerView.Adapter {

    public List<Order> orders;

    public ReminderListAdapter(Context context, List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = Helpers.inflateView(parent, R.layout.item_reminds_order, parent, false);
        return new RemindOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RemindOrderViewHolder holder = (RemindOrderViewHolder) viewHolder;
        final Order order = orders.get(position);

        holder.nameView.setText(order.getName());

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the listener of the order that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(order.isReminded());
        // New listeners are created on every bind, so each one refers to the order now at this
        // position.
        holder.checkBox.setOnCheckedChangeListener(new ReminderCheckedListener(this, order));
        holder.itemView.setOnClickListener(new ReminderRowClickListener(this, holder, order));
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, -1, so item ids cannot tell rows apart.
        return -1L;
    }

    @Override
    public int getItemCount() {
        // The count follows the held list directly, so callers that change orders must notify the
        // adapter themselves.
        return orders.size();
    }

    /**
     * Holds the name and checkbox views, found once when the row is inflated, so binding does not
     * search the row again.
     */
    public static class RemindOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;

        public RemindOrderViewHolder(View view) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.check);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }
}
