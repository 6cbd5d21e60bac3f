/*
 * After the user confirms, posts the order id to the order delete endpoint with request code 2 and
 * the adapter's handler, which receives the response. It then shows the adapter's loading
 * indicator with the deleting text.
 */
package app.ui.worker;

import shared.helper.Helpers;

import com.galvabex.laowu.R;
import app.util.NetworkClient;

import java.util.HashMap;

import app.dialog.ConfirmDialog;

public class OrderDeleteListener implements ConfirmDialog.ConfirmListener {

    public final WorkerOrderAdapter popup;
    public final String orderId;

    public OrderDeleteListener(WorkerOrderAdapter popup, String orderId) {
        this.popup = popup;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String input) {
        HashMap<String, String> params = Helpers.singleEntryMap("orderid", orderId);
        NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/del.php", ""), 2, popup.handler, params);
        popup.showLoading(popup.context.getString(R.string.deleting));
    }
}
