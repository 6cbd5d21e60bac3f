/*
 * Validates the new-supplier form on a click, requiring name and contact and checking mobile only
 * when it is filled in, and shows a toast for the first failed check. When all checks pass, it
 * posts name, contact and mobile to the same edit endpoint the edit form uses, but with no
 * supplierid entry, and replies go to the activity's handler. It then shows a progress dialog and
 * disables the submit layout.
 */
package app.supplier.listener;

import shared.helper.Helpers;

import c.t.t;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.supplier.SupplierNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.util.HashMap;

public class SupplierNewSubmitListener implements View.OnClickListener {
    public final SupplierNewActivity activity;

    public SupplierNewSubmitListener(SupplierNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SupplierNewActivity act = this.activity;
        if (Helpers.isEditTextEmpty(act.nameEdit)) {
            ToastUtils.showToast(act, act.getString(R.string.input_supplier), Toast.LENGTH_SHORT);
            return;
        }
        if (Helpers.isEditTextEmpty(act.contactEdit)) {
            ToastUtils.showToast(act, act.getString(R.string.input_contact_name), Toast.LENGTH_SHORT);
            return;
        }
        // Same optional rule as the edit form: an empty field passes, and any text must pass
        // t.isMobile or the submit stops.
        if (!TextUtils.isEmpty(act.mobileEdit.getText()) && !t.isMobile(act.mobileEdit.getText().toString())) {
            ToastUtils.showToast(act, act.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Helpers.putEditText(act.nameEdit, map, "name");
        Helpers.putEditText(act.contactEdit, map, "contact");
        Helpers.putEditTextAndGetClient(act.mobileEdit, map, "mobile")
                .postForm(t.apiUrl("/supplier/edit.php", ""), 1, act.handler, map);
        // An existing dialog is shown as it is and keeps its text; only a new one gets the
        // uploading text.
        if (act.progressDialog == null) {
            act.progressDialog = new UploadProgressDialog(act, act.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            act.progressDialog.setCanceledOnTouchOutside(false);
        }
        act.progressDialog.show();
        // The submit layout stays disabled, so a second tap cannot send the form twice.
        act.submitLayout.setEnabled(false);
        act.submitLayout.setClickable(false);
    }
}
