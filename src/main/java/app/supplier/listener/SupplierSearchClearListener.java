/*
 * Clears the supplier search box on a click; setting empty text fires the field's text watchers,
 * so a listening search reruns with no keyword.
 */
package app.supplier.listener;

import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierListActivity;

public class SupplierSearchClearListener implements View.OnClickListener {
    public final SupplierListActivity activity;

    public SupplierSearchClearListener(SupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.keywordEdit.setText("");
    }
}
