/*
 * Opens the edit screen for the supplier whose long-press menu is showing, passing its id as
 * "supplierid", and then closes the popup.
 */
package app.supplier.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.supplier.SupplierEditActivity;

/*********************************
 * CLASS EDIT MENU CLICK
 *********************************/
public class EditMenuClick implements View.OnClickListener{

    public final SupplierAdapter parent;

    /*****************************************************
     * Constructor
     *****************************************************/
    public EditMenuClick(SupplierAdapter parent) {
        this.parent = parent;
    }

    /*****************************************************
     * The onClick listener
     *****************************************************/
    @Override
    public void onClick(View view) {
        Intent supplierEditIntent = new Intent(parent.context, SupplierEditActivity.class);
        // selectedSupplier is read at click time. The long-press listener sets it before showing
        // the popup, so it must be set whenever this menu is reachable.
        supplierEditIntent.putExtra("supplierid", parent.selectedSupplier.getSupplierid());
        parent.context.startActivity(supplierEditIntent);

        // Dismiss the popup window
        parent.popupWindow.dismiss();
    }
}
