/*
 * Guards the multi-select button. With an empty order list it toasts the refresh layout's
 * empty-list text; otherwise it calls setMultiSelectMode with false.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;

/**
 * 多选模式点击事件处理类
 */
public class MultiSelectClickListener implements View.OnClickListener {
    public final OrderListFragment fragment;

    public MultiSelectClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The toast reuses the message the list shows when it has no rows.
        if (fragment.orders.size() == 0) {
            ToastUtils.showToast(fragment.getActivity(), fragment.refreshLayout.getEmptyStr(),
                    Toast.LENGTH_SHORT);
        } else {
            fragment.setMultiSelectMode(false);
        }
    }
}
