/*
 * Opens the order statistics date picker: a click calls OrderStatActivity.showDatePicker with the
 * activity this listener was built with.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderStatActivity;

public class OrderStatClickListener implements View.OnClickListener {

    public final OrderStatActivity activity;

    public OrderStatClickListener(OrderStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrderStatActivity.showDatePicker(activity);
    }
}
