/*
 * Starts a batch order-state change. After the same empty-selection guard used for fee edits, it
 * shows a SelectDialog listing the order_state array entries and routes the choice to a
 * ReaderHostHolder built on the fragment.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.dialog.SelectDialog;
import app.util.ToastUtils;

/**
 * 批量操作设置订单状态事件处理类
 */
public class MultiOrderStateClickListener implements View.OnClickListener {
    /** 订单列表 */
    public final OrderListFragment fragment;

    public MultiOrderStateClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OrderListAdapter orderListAdapter = (OrderListAdapter)
                fragment.orderAdapter.wrappedAdapter;
        if (orderListAdapter != null) {
            // Zero selected ids shows the multi_none toast and returns before any dialog is built;
            // a null adapter skips this guard entirely.
            if (orderListAdapter.selectedIds.size() == 0) {
                ToastUtils.showToast(fragment.getActivity(),
                        fragment.getString(R.string.multi_none),
                        Toast.LENGTH_SHORT);
                return;
            }
        }
        // The selection list comes from R.array.order_state; MultiStateClickListener sends the
        // chosen index for the orders selected in the fragment that ReaderHostHolder holds.
        String[] states = fragment.getResources().getStringArray(R.array.order_state);
        SelectDialog dialog = new SelectDialog(fragment.getActivity(), states);
        dialog.listener = new ReaderHostHolder(fragment);
        dialog.show();
    }
}
