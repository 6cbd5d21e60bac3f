package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * Clears the input field when the clear icon is tapped.
 */
public class OrderEditClearClickListener implements View.OnClickListener
{
    public final OrderEditActivity activity;

    public OrderEditClearClickListener(OrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Setting empty text fires any TextWatcher attached to the field.
        activity.feeDescInput.setText("");
    }
}
