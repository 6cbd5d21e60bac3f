/*
 * Opens a batch fee-mode edit for the orders selected in the order list. It checks the selected
 * ids, then builds an editable ConfirmDialog whose confirm action is a MultiFeeEditCallback bound
 * to the same fragment.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

/**
 * 批量修改费用方式点击事件处理类
 */
public class MultiFeeModeClickListener implements View.OnClickListener {
    public final OrderListFragment fragment;

    public MultiFeeModeClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's adapter wraps the order list adapter, and the selection is held on the
        // inner one.
        OrderListAdapter orderListAdapter = (OrderListAdapter)
                fragment.orderAdapter.wrappedAdapter;
        // If the wrapped adapter is null, the empty-selection check is skipped and the dialog
        // still opens.
        if (orderListAdapter != null) {
            if (orderListAdapter.selectedIds.size() == 0) {
                ToastUtils.showToast(fragment.getActivity(),
                        fragment.getString(R.string.multi_none),
                        Toast.LENGTH_SHORT);
                return;
            }
        }
        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), true);
        String hint = fragment.getString(R.string.input_fee_mode);
        dialog.contentEdit.setHint(hint);
        dialog.setTitleText(fragment.getString(R.string.multi_modify));
        // dismissOnEnsure is false, so the dialog stays open after confirm (MultiFeeEditCallback
        // sends the edit).
        dialog.dismissOnEnsure = false;
        dialog.confirmListener = new MultiFeeEditCallback(fragment);
        dialog.show();
    }
}
