/*
 * Applies one fee description to every order selected in the OrderListFragment's list once the
 * ConfirmDialog is confirmed, reading the selection that OrderCheckChangeListener keeps in the
 * adapter's selectedIds.
 */
package app.order.ui;

import android.text.TextUtils;
import android.widget.Toast;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;
import c.t.t;

import com.galvabex.laowu.R;

import java.util.HashMap;

// 确定批量修改费用 (OrderListFragment)
public class MultiFeeEditCallback implements ConfirmDialog.ConfirmListener {
    public final OrderListFragment host;

    public MultiFeeEditCallback(OrderListFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm(String s) {
        // Nothing happens when there is no wrapped adapter.
        OrderListAdapter multiAdapter = (OrderListAdapter) host.orderAdapter.wrappedAdapter;
        if (multiAdapter != null) {
            // An empty selection only shows a toast, and no request is sent.
            if (multiAdapter.selectedIds.size() == 0) {
                ToastUtils.showToast(multiAdapter.context, multiAdapter.context.getString(R.string.multi_none), Toast.LENGTH_SHORT);
            } else {
                HashMap<String, String> params = new HashMap<>();
                // The ids are joined with commas, so selected ids 12 and 15 become "12,15"; their
                // order follows the iteration order of selectedIds.
                String orderIds = TextUtils.join(",", multiAdapter.selectedIds);
                params.put("orderids", orderIds);
                params.put("feedesc", s);
                String url = t.apiUrl("/order/multi_fee_edit.php", "");
                NetworkClient.getInstance().postForm(url, 11, multiAdapter.handler, params);
                // The loading indicator appears only after the request has been handed to
                // postForm; the reply goes to the adapter's handler.
                multiAdapter.showLoading(multiAdapter.context.getString(R.string.updating));
            }
        }
    }
}
