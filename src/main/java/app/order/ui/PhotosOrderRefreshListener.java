/*
 * Handles pull-to-refresh on the photo order detail screen by reloading the order, unless a load
 * is already running, so a refresh does not start a second concurrent load.
 */
package app.order.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.activity.order.PhotosOrderDetailActivity;

public class PhotosOrderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final PhotosOrderDetailActivity activity;

    public PhotosOrderRefreshListener(PhotosOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.loading) {
            return;
        }
        activity.loadOrder();
    }
}
