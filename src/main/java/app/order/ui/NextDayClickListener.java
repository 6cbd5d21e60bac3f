/*
 * Moves the photo order list one day forward by passing +1 to the fragment's static date shift;
 * its counterpart passes -1.
 */
package app.order.ui;

import android.view.View;

/**
 * 显示后一天摄影订单
 *
 */
public class NextDayClickListener implements View.OnClickListener {

    private final PhotosOrderListFragment fragment;

    public NextDayClickListener(PhotosOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PhotosOrderListFragment.shiftDate(fragment, 1);
    }
}
