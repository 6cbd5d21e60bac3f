/*
 * Moves the photo order list one day back by passing -1 to the fragment's static date shift; the
 * next-day listener passes +1.
 */
package app.order.ui;

import android.view.View;

/**
 * 显示前一天摄影订单
 *
 */
public class PreviousDayClickListener implements View.OnClickListener {

    private final PhotosOrderListFragment fragment;

    public PreviousDayClickListener(PhotosOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PhotosOrderListFragment.shiftDate(fragment, -1);
    }
}
