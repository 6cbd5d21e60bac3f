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
        OrderListAdapter orderListAdapter = (OrderListAdapter)
                fragment.orderAdapter.wrappedAdapter;
        // The empty-selection check runs only when the wrapped adapter is an OrderListAdapter
        // instance. A null adapter skips it and opens the dialog anyway.
        if (orderListAdapter != null) {
            if (orderListAdapter.selectedIds.size() == 0) {
                ToastUtils.showToast(fragment.g(),
                        fragment.t(R.string.multi_none),
                        Toast.LENGTH_SHORT);
                return;
            }
        }
        ConfirmDialog dialog = new ConfirmDialog(fragment.g(), true);
        String hint = fragment.t(R.string.input_fee_mode);
        dialog.inputEdit.setHint(hint);
        dialog.setTitleText(fragment.t(R.string.multi_modify));
        // autoDismiss is false, so the dialog stays open until FeeModeConfirmListener closes it,
        // for example after validating the input.
        dialog.autoDismiss = false;
        dialog.onConfirmListener = new FeeModeConfirmListener(fragment);
        dialog.show();
    }
}
