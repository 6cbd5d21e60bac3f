/*
 * Handles a tap on one option of a SelectDialog by posting a bulk state change for the selected
 * orders. The option index becomes the new state, and the reply goes to the order adapter's
 * handler under what code 12. The dialog is dismissed in every case.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.order.ui.OrderListAdapter;
import app.order.ui.ReaderHostHolder;
import app.util.NetworkClient;
import app.util.ToastUtils;
import c.t.t;

import java.util.HashMap;

public class MultiStateClickListener implements View.OnClickListener {
    public final int state;
    public final SelectDialog dialog;

    public MultiStateClickListener(SelectDialog dialog, int state) {
        this.dialog = dialog;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            int state = this.state;
            // Reaches the order adapter through the dialog's listener, which must be a
            // ReaderHostHolder whose host's orderAdapter wraps an OrderListAdapter.
            OrderListAdapter adapter = (OrderListAdapter) ((ReaderHostHolder) dialog.listener).host.orderAdapter.wrappedAdapter;

            if (adapter != null) {
                // With no orders selected, it only shows a toast and sends nothing.
                if (adapter.selectedIds.size() == 0) {
                    ToastUtils.showToast(adapter.context, adapter.context.getString(R.string.multi_none), Toast.LENGTH_SHORT);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // For example, ids 7 and 9 with option 2 send orderids=7,9 and state=2.
                    params.put("orderids", TextUtils.join(",", adapter.selectedIds));
                    params.put("state", String.valueOf(state));

                    NetworkClient.getInstance().postForm(
                            t.apiUrl("/order/multi_state_edit.php", ""),
                            12, adapter.handler, params);
                    adapter.showLoading(adapter.context.getString(R.string.updating));
                }
            }
        }

        dialog.dismiss();
    }
}
