/*
 * Watches the supplier text on the order edit screen. On every change it shows the delete icon
 * only for non-empty text, and it refreshes supplier suggestions when the activity's
 * suppressTextWatch flag is set.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditSearchWatcher implements TextWatcher {
    public final OrderEditActivity activity;

    public OrderEditSearchWatcher(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {
        // The icon is hidden when the text is empty or when Helpers.textLength reports zero.
        if (TextUtils.isEmpty(s)
                || Helpers.textLength(s) == 0) {
            activity.supplierDeleteIcon.setVisibility(View.GONE);
        } else {
            activity.supplierDeleteIcon.setVisibility(View.VISIBLE);
        }

        // Typing triggers refreshSupplierSuggest only while suppressTextWatch is true, and it
        // passes false and true as its two flags.
        if (activity.suppressTextWatch) {
            OrderEditActivity.refreshSupplierSuggest(activity, false, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
