/*
 * Sends the delete request for one type once the user confirms, then shows a progress dialog that
 * TypeAdapter.TypeHandler closes when the reply arrives.
 */
package app.ui.type;

import shared.helper.Helpers;

import android.text.TextUtils;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import c.t.t;

import com.galvabex.laowu.R;

import java.util.HashMap;

public class TypeDeleteConfirmListener implements ConfirmDialog.ConfirmListener {

    public final TypeAdapter adapter;
    public final String typeId;

    public TypeDeleteConfirmListener(TypeAdapter adapter, String typeId) {
        this.adapter = adapter;
        this.typeId = typeId;
    }

    @Override
    public void onConfirm(String input) {
        // The dialog's input argument is not used; only the captured type id is sent.
        HashMap<String, String> params = Helpers.singleEntryMap("type", typeId);
        String apiUrl = "";
        // Only module "job" maps to an endpoint; for any other module apiUrl stays empty and
        // nothing is sent or shown. A null module throws here, since switching on a null String
        // raises NullPointerException.
        switch (adapter.module) {
            case "job":
                apiUrl = t.apiUrl("/job/type_del.php", "");
                break;
        }

        if (!TextUtils.isEmpty(apiUrl)) {
            NetworkClient.getInstance().postForm(apiUrl, 1, adapter.handler, params);

            // The dialog is created once and reused; the handler sets the field back to null after
            // dismissing it, so the next delete builds a new one.
            if (adapter.progressDialog == null) {
                adapter.progressDialog = new UploadProgressDialog(adapter.context,
                        adapter.context.getString(R.string.deleting), R.drawable.upload_anim, R.style.DialogCustom);
                adapter.progressDialog.setCanceledOnTouchOutside(false);
            }
            adapter.progressDialog.show();
        }
    }
}
