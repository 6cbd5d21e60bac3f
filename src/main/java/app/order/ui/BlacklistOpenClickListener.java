/*
 * Opens the blacklist screen from the order list fragment's popup menu.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.worker.BlacklistActivity;

public class BlacklistOpenClickListener implements View.OnClickListener {

    /**
     * The fragment supplies the Intent's context, the startActivity call and the popup to close.
     */
    private final OrderListFragment fragment;

    public BlacklistOpenClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), BlacklistActivity.class);
        // Opens the blacklist, then closes the popup.
        fragment.startActivity(intent);
        // popupWindow is dismissed without a null check, so the popup must exist whenever this
        // listener can fire.
        fragment.popupWindow.dismiss();
    }
}
