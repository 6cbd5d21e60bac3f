package app.supplier.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierListActivity;

import support.outline.shared.helper.AppUtils;

/**
 * Live search for the supplier list: each text change toggles the clear button and reruns the
 * search.
 */
public class SupplierSearchWatcher implements TextWatcher {
    public final SupplierListActivity activity;

    public SupplierSearchWatcher(SupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SupplierListActivity act = this.activity;
        // The clear button is shown only while the box holds text.
        if (TextUtils.isEmpty(s) && AppUtils.textLength(s) == 0) {
            act.deleteButton.setVisibility(View.GONE);
        } else {
            act.deleteButton.setVisibility(View.VISIBLE);
        }
        // The keyword is trimmed, so surrounding spaces alone search like an empty box.
        SupplierListActivity.searchByKeyword(act, s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
