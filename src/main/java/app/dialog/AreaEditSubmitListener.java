/*
 * Handles the edit dialog's confirm click. An empty name gets a toast and nothing is sent.
 * Otherwise the area id and entered name are posted to the area edit endpoint with request code 1
 * and the dialog's handler, then a progress dialog is shown and the edit dialog is closed.
 */
package app.dialog;

import shared.helper.Helpers;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * Validates the entered area name and submits the edit.
 */
public class AreaEditSubmitListener implements View.OnClickListener {

    public final AreaEditDialog dialog;

    public AreaEditSubmitListener(AreaEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (Helpers.isEditTextEmpty(dialog.nameEdit)) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_area), Toast.LENGTH_SHORT);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("areaid", dialog.areaId);
        // Adds the entered name to the params before posting them.
        Helpers.putEditTextAndGetClient(dialog.nameEdit, params, "name")
                .postForm(c.t.t.apiUrl("/area/edit.php", ""), 1, dialog.handler, params);
        // The progress dialog is created once and then reused. It stays referenced from the edit
        // dialog so the handler can close it when the response arrives.
        if (dialog.loadingDialog == null) {
            dialog.loadingDialog = new UploadProgressDialog(dialog.getContext(),
                    dialog.getContext().getString(R.string.updating),
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            dialog.loadingDialog.setCanceledOnTouchOutside(false);
        }
        dialog.loadingDialog.show();
        dialog.dismiss();
    }
}
