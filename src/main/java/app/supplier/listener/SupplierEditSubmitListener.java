/*
 * Validates the supplier edit form on a click and, if all checks pass, posts the fields with the
 * supplier id to the edit endpoint, using the client that Helpers returns, with replies going to
 * the activity's handler. Checks run in order: loaded supplier, name, contact, then mobile format,
 * and the first failure shows a toast and stops. After the request is sent, a progress dialog is
 * shown and the submit layout is disabled, and nothing in this listener turns it back on.
 */
package app.supplier.listener;

import shared.helper.Helpers;

import c.t.t;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.supplier.SupplierEditActivity;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.util.HashMap;

public class SupplierEditSubmitListener implements View.OnClickListener {
    public final SupplierEditActivity activity;

    public SupplierEditSubmitListener(SupplierEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SupplierEditActivity act = this.activity;
        // A null supplier means the record was never loaded, so there is nothing to edit and no
        // request goes out.
        if (act.supplier == null) {
            ToastUtils.showToast(act, act.getString(R.string.getdata_fail), Toast.LENGTH_SHORT);
            return;
        }
        if (Helpers.isEditTextEmpty(act.nameEdit)) {
            ToastUtils.showToast(act, act.getString(R.string.input_supplier), Toast.LENGTH_SHORT);
            return;
        }
        if (Helpers.isEditTextEmpty(act.contactEdit)) {
            ToastUtils.showToast(act, act.getString(R.string.input_contact_name), Toast.LENGTH_SHORT);
            return;
        }
        // Mobile is optional: an empty field passes, but any text must pass t.isMobile.
        if (!TextUtils.isEmpty(act.mobileEdit.getText()) && !t.isMobile(act.mobileEdit.getText().toString())) {
            ToastUtils.showToast(act, act.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The supplierid entry tells the server which record to update; the new-supplier listener
        // sends the same fields without it.
        map.put("supplierid", act.supplierId);
        Helpers.putEditText(act.nameEdit, map, "name");
        Helpers.putEditText(act.contactEdit, map, "contact");
        Helpers.putEditTextAndGetClient(act.mobileEdit, map, "mobile")
                .postForm(t.apiUrl("/supplier/edit.php", ""), 1, act.handler, map);
        String loadingText = act.getString(R.string.updating);
        // The dialog is built once and kept on the activity, so later submits reuse it.
        if (act.progressDialog == null) {
            act.progressDialog = new UploadProgressDialog(act, loadingText, R.drawable.upload_anim, R.style.DialogCustom);
            act.progressDialog.setCanceledOnTouchOutside(false);
        } else {
            // Reuse the existing dialog and only swap its text
            act.progressDialog.message = loadingText;
            // messageText can be null, and then only the stored message changes.
            TextView messageTextView = act.progressDialog.messageText;
            if (messageTextView != null) {
                messageTextView.setText(loadingText);
            }
        }
        act.progressDialog.show();
        // Clearing both enabled and clickable blocks a second submit while the request is pending.
        act.submitLayout.setEnabled(false);
        act.submitLayout.setClickable(false);
    }
}
