/*
 * Opens the edit screen for the supplier currently shown on the detail screen, passing its id as
 * "supplierid", and does nothing while that supplier is not yet loaded.
 */
package app.supplier.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierDetailActivity;
import com.galvabex.laowu.activity.supplier.SupplierEditActivity;

/**
 * Edit supplier
 */
public class SupplierEditClick implements View.OnClickListener{


    /**
     * Supplier detail activity
     */
    public final SupplierDetailActivity activity;

    /**
     * Constructor
     * @param activity SupplierDetailActivity
     */
    public SupplierEditClick(SupplierDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Navigate to supplier edit activity
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // The activity's supplier stays null until its detail has loaded, and a tap before then is
        // ignored.
        if(this.activity.supplier == null)
            return;

        Intent supplierIntent = new Intent(this.activity, SupplierEditActivity.class);
        supplierIntent.putExtra("supplierid", this.activity.supplier.getSupplierid());
        this.activity.startActivity(supplierIntent);
    }

}
