/*
 * Opens channel settings from the order list popup, but only when the fragment has orders loaded;
 * otherwise it toasts the text from refreshLayout2's empty view.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

public class ChannelSetOpenClickListener implements View.OnClickListener {

    private final OrderListFragment fragment;

    public ChannelSetOpenClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With no orders loaded, the empty view's text is shown instead of opening channel
        // settings.
        if (fragment.orders.size() == 0) {
            // The orders size is read at click time, so a list refreshed after the popup opened is
            // judged by its new size.
            ToastUtils.showToast(fragment.getActivity(), fragment.refreshLayout2.getEmptyStr(), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(fragment.getActivity(), ChannelSetActivity.class);
            // getActivity() serves as the Intent's context, so the fragment must be attached when
            // the tap arrives.
            fragment.startActivity(intent);
        }
        // The popup closes in both branches.
        fragment.popupWindow.dismiss();
    }
}
