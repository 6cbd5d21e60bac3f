/*
 * Opens the detail screen for the supplier bound to the tapped row, passing its id as the
 * "supplierid" extra.
 */
package app.supplier.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierDetailActivity;
import com.galvabex.laowu.model.Supplier;

/*********************************
 * CLASS SUPPLIER DETAIL CLICK LISTENER
 *********************************/
public class SupplierDetailClick implements View.OnClickListener{


    public final Supplier supplier;
    public final SupplierAdapter parent;

    /**
     * Constructor
     * @param parent SupplierAdapter
     * @param supplier Supplier
     */
    public SupplierDetailClick(SupplierAdapter parent, Supplier supplier) {
        this.parent = parent;
        // The supplier is fixed when the row is bound, so each bind creates a new listener for
        // that row's current record.
        this.supplier = supplier;
    }

    /**
     * The onClick listener
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        Intent supplierIntent = new Intent(parent.context, SupplierDetailActivity.class);
        // The detail screen is given only the id, not the Supplier object.
        supplierIntent.putExtra("supplierid", supplier.getSupplierid());
        parent.context.startActivity(supplierIntent);
    }

}
