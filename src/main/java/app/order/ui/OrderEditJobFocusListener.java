/*
 * Shows the job suggestions of OrderEditActivity when the job field gains focus.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditJobFocusListener implements View.OnFocusChangeListener {
    public final OrderEditActivity activity;

    public OrderEditJobFocusListener(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Refreshes the job suggestions only when focus is gained, not when it is lost.
        if (b) {
            // Both flags are passed as true on a focus gain; the refresh itself happens in the
            // activity.
            OrderEditActivity.refreshJobSuggest(activity, true, true);
        }
    }
}
