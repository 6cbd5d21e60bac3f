/*
 * Submits the name typed in a TypeEditDialog. If the name is empty, it only shows a toast and
 * leaves the dialog open. Otherwise it posts the type id and name as a form, with the dialog's
 * handler receiving the reply. It then shows a progress dialog and dismisses the edit dialog.
 */
package app.dialog;

import shared.helper.Helpers;

import c.t.t;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util.NetworkClient;
import app.util.ToastUtils;
import com.galvabex.laowu.R;

import java.util.HashMap;
import java.util.Map;

public class SubmitClickListener implements View.OnClickListener {
    private final TypeEditDialog popup;

    public SubmitClickListener(TypeEditDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(popup.nameInput.getText())) {
            ToastUtils.showToast(popup.getContext(), popup.getContext().getString(R.string.input_type_name), Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<>();
        TypeEditDialog dialog = popup;
        params.put("type", String.valueOf(dialog.typeId));
        Helpers.putEditText(dialog.nameInput, params, "name");
        String url = "";
        String str = dialog.category;
        // Only the "job" category has an edit endpoint
        int c = str.hashCode() != 105405 || !str.equals("job") ? -1 : 0;
        if (c == 0) {
            url = t.apiUrl("/job/type_edit.php", "");
        }
        if (!TextUtils.isEmpty(url)) {
            NetworkClient.getInstance().postForm(url, 1, dialog.handler, params);
            // The progress dialog is created once and reused on later submits.
            if (null == dialog.uploadDialog) {
                dialog.uploadDialog = new UploadProgressDialog(dialog.getContext(),
                        dialog.getContext().getString(R.string.updating),
                        R.drawable.upload_anim, R.style.DialogCustom);
                dialog.uploadDialog.setCanceledOnTouchOutside(false);
            }
            dialog.uploadDialog.show();
        }
        popup.dismiss();
    }
}
