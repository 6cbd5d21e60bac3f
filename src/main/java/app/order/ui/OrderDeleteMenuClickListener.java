package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

/**
 * Listener triggered when the delete menu item in the context popup is clicked.
 * </p>
 * It presents a confirmation dialog for deleting the selected order and
 * dismisses the popup.
 */
public class OrderDeleteMenuClickListener implements View.OnClickListener
{
    public final OrderListAdapter holder;

    public OrderDeleteMenuClickListener(OrderListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // The id is read now, so the delete uses this order even if selectedOrder changes before
        // confirming.
        String orderId = holder.selectedOrder.getOrderid();
        String message = holder.context.getString(R.string.confirm_del_order);
        ConfirmDialog confirm = new ConfirmDialog(holder.context, message);
        confirm.confirmListener = new DeleteOrderCallback(holder, orderId);
        confirm.show();
        // The popup closes as soon as the dialog opens.
        holder.filterPopup.dismiss();
    }
}
