/*
 * Keeps the fee description's clear icon in step with its text: every edit checks whether the text
 * is empty and sets feeDeleteIcon to GONE or VISIBLE. Only onTextChanged does work; the other two
 * callbacks are empty.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * Controls the visibility of the clear icon.  When the watched text
 * becomes empty the clear icon is hidden; otherwise it is shown.
 */
public class OrderEditFeeDescWatcher implements TextWatcher
{
    public final OrderEditActivity activity;

    public OrderEditFeeDescWatcher(OrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Only null or zero-length text counts as empty. Whitespace-only text still shows the
        // icon.
        if (TextUtils.isEmpty(charSequence))
        {
            // Example: deleting the last character leaves an empty sequence, so the icon goes GONE
            // and takes no layout space.
            activity.feeDeleteIcon.setVisibility(View.GONE);
        }
        else
        {
            activity.feeDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is needed after the change, since visibility is already set in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }
}
