/*
 * Runs when the user confirms a supplier deletion. It posts the supplier id to the delete endpoint
 * with request code 1, which routes the reply to the adapter's SupplierHandler. It then shows the
 * adapter's shared progress dialog, which that handler dismisses and sets to null when the reply
 * arrives. The filePath argument is not used.
 */
package app.supplier.listener;

import c.t.t;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import java.util.HashMap;

/*********************************
 * CLASS DELETE CONFIRM CALLBACK
 *********************************/
public class DeleteConfirmCallback implements ConfirmDialog.ConfirmListener{

    public final SupplierAdapter parent;
    /**
     * The id is captured when the menu is clicked, so selecting another supplier later does not
     * change which one is deleted.
     */
    public final String supplierId;

    /*****************************************************
     * Constructor
     *****************************************************/
    public DeleteConfirmCallback(SupplierAdapter parent, String supplierId) {
        this.parent = parent;
        this.supplierId = supplierId;
    }

    /*****************************************************
     * The onConfirm listener
     *****************************************************/
    @Override
    public void onConfirm(String filePath) {
        // Delete the supplier
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierid", this.supplierId);
        // Code 1 matches the only case that SupplierHandler handles.
        NetworkClient.getInstance().postForm(t.apiUrl("/supplier/del.php", ""), 1, parent.handler, map);

        // Show progress dialog
        if(parent.progressDialog == null) {
            // The dialog is created only when the field is null, so a dialog already open from an
            // earlier request is shown again rather than duplicated.
            parent.progressDialog = new UploadProgressDialog(parent.context, parent.context.getString(R.string.deleting), R.drawable.upload_anim, R.style.DialogCustom);
            parent.progressDialog.setCanceledOnTouchOutside(false);
        }
        parent.progressDialog.show();
    }
}
