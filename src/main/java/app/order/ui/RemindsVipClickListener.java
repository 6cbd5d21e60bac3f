/*
 * Opens the order reminders screen from the order list's popup when the value read for the current
 * activity is 0 or 1. Any other value shows a VIP tip instead.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.RemindsActivity;

public class RemindsVipClickListener implements View.OnClickListener {

    private final OrderListFragment fragment;

    public RemindsVipClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int vipType = c.t.t.T(fragment.getActivity());
        if (vipType != 0 && vipType != 1) {
            ToastUtils.showToast(fragment.getActivity(),
                    fragment.getString(R.string.order_remind_vip_tip), Toast.LENGTH_SHORT);
            // The popup is dismissed on both paths, so it does not stay open after a tap.
            fragment.popupWindow.dismiss();
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), RemindsActivity.class);
        fragment.startActivity(intent);
        fragment.popupWindow.dismiss();
    }
}
