/*
 * When the delete confirmation is accepted, posts the order id to the order delete endpoint, with
 * the list adapter's handler for the reply. It then shows the adapter's deleting indicator.
 */
package app.order.ui;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import com.galvabex.laowu.R;

public class DeleteOrderCallback implements ConfirmDialog.ConfirmListener {

    private final OrderListAdapter menu;
    private final String orderId;

    public DeleteOrderCallback(OrderListAdapter menu, String orderId) {
        this.menu = menu;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String deleteResult) {
        // The confirm dialog's string argument is not sent; only the stored order id is.
        HashMap<String, String> params = shared.helper.Helpers.singleEntryMap("orderid", orderId);
        NetworkClient client = NetworkClient.getInstance();
        client.postForm(c.t.t.apiUrl("/order/del.php", ""), 2, menu.handler, params);
        menu.showLoading(menu.context.getString(R.string.deleting));
    }
}
