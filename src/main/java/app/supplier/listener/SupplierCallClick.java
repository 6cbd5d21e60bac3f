/*
 * Opens the phone dialer prefilled with a supplier's mobile number when that number is tapped in a
 * row, and does nothing when the number is empty or null.
 */
package app.supplier.listener;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.model.Supplier;

/*********************************
 * CLASS SUPPLIER CALL CLICK LISTENER
 *********************************/
public class SupplierCallClick implements View.OnClickListener{

    public final Supplier supplier;
    public final SupplierAdapter parent;

    /**
     * Constructor
     * @param parent SupplierAdapter
     * @param supplier Supplier
     */
    public SupplierCallClick(SupplierAdapter parent, Supplier supplier) {
        this.parent = parent;
        this.supplier = supplier;
    }

    /**
     * The onClick listener
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Call
        if(!TextUtils.isEmpty(this.supplier.getMobile())) {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still has
            // to place the call.
            Intent supplierDialIntent = new Intent(Intent.ACTION_DIAL);
            // For example, a mobile of "12345" becomes the URI "tel:12345".
            supplierDialIntent.setData(Uri.parse(new StringBuilder("tel:").append(supplier.getMobile()).toString()));
            parent.context.startActivity(supplierDialIntent);
        }
    }

}
