package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * Displays the supplier suggestion list when the supplier input gains focus.
 */
public class OrderEditFocusListener implements View.OnFocusChangeListener
{
    public final OrderEditActivity activity;

    public OrderEditFocusListener(OrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Losing focus does nothing here. The suggestion list is not hidden by this listener.
        if (hasFocus)
        {
            // when the input is focused show the suggestion list
            OrderEditActivity.refreshSupplierSuggest(activity, true, true);
        }
    }
}
