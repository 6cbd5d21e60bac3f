/*
 * On confirmation, posts the captured area id to the delete endpoint with request code 1 and the
 * adapter's handler. It then shows a non-cancellable progress dialog, which AreaHandler dismisses
 * when the reply arrives.
 */
package app.area.list;

import c.t.t;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import java.util.HashMap;

public class AreaDeleteConfirmListener implements ConfirmDialog.ConfirmListener{
    private final AreaAdapter adapter;
    private final String areaId;

    public AreaDeleteConfirmListener(AreaAdapter adapter, String areaId){
        this.adapter = adapter;
        this.areaId = areaId;
    }

    @Override
    public void onConfirm(String areaid) {
        String url = t.apiUrl("/area/del.php", "");
        HashMap<String, String> form_params = new HashMap<>();
        form_params.put("areaid", areaId);

        NetworkClient.getInstance().postForm(url, 1, adapter.handler, form_params);

        // An existing dialog is reused; AreaHandler sets the field back to null after each reply.
        if(adapter.progressDialog==null){
            adapter.progressDialog = new UploadProgressDialog(adapter.context,
                    adapter.context.getString(R.string.deleting),
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            adapter.progressDialog.setCanceledOnTouchOutside(false);
        }
        adapter.progressDialog.show();
    }
}
