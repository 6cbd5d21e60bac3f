package app.supplier.listener;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

/*********************************
 * CLASS DELETE MENU CLICK
 *********************************/
public class DeleteMenuClick implements View.OnClickListener{

    /**
     * DeleteMenuClick: asks for confirmation before deleting the selected supplier.
     */
    public final SupplierAdapter parent;

    /**
     * Constructor
     * @param parent SupplierAdapter
     */
    public DeleteMenuClick(SupplierAdapter parent) {
        this.parent = parent;
    }

    /**
     * The onClick listener
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Show the confirm dialog
        String supplierid = parent.selectedSupplier.getSupplierid();
        String msg = parent.context.getString(R.string.confirm_del_supplier);

        ConfirmDialog dialog = new ConfirmDialog(parent.context, msg);
        dialog.confirmListener = new DeleteConfirmCallback(parent, supplierid);
        dialog.show();

        // Dismiss the popup window
        parent.popupWindow.dismiss();
    }
}
