/*
 * Reacts to each change of the supplier search text by showing the clear icon while there is text
 * and by running the search on the trimmed keyword.
 */
package app.supplier.listener;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierListActivity;


public class SupplierSearchWatcher implements TextWatcher {
    public final SupplierListActivity activity;

    public SupplierSearchWatcher(SupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SupplierListActivity act = this.activity;
        // The icon hides only when both checks report empty, so whitespace-only text keeps it
        // visible even though the search then gets "".
        if (TextUtils.isEmpty(s) && Helpers.textLength(s) == 0) {
            act.imgDelete.setVisibility(View.GONE);
        } else {
            act.imgDelete.setVisibility(View.VISIBLE);
        }
        SupplierListActivity.searchByKeyword(act, s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
