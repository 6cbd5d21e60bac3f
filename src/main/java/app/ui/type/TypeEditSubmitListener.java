/*
 * Validates and submits the type name form of TypeNewActivity. An empty name shows a prompt
 * instead of sending anything. Otherwise the name is posted to the module's edit endpoint, with
 * reply code 1 going to the activity's handler, and a progress dialog stays up while the request
 * runs.
 */
package app.ui.type;

import shared.helper.Helpers;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.type.TypeNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;

public class TypeEditSubmitListener implements View.OnClickListener {

    public final TypeNewActivity activity;

    public TypeEditSubmitListener(TypeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Helpers.isEditTextEmpty(activity.nameInput)) {
            String msg = activity.getString(R.string.input_type_name);
            ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The form carries only the "name" field, taken from nameInput.
            Helpers.putEditText(activity.nameInput, params, "name");
            String apiUrl = "";
            // As with deletion, only module "job" has an endpoint; any other value leaves apiUrl
            // empty, so the submit does nothing.
            switch (activity.moduleName) {
                case "job":
                    apiUrl = t.apiUrl("/job/type_edit.php", "");
                    break;
            }

            if (!TextUtils.isEmpty(apiUrl)) {
                NetworkClient.getInstance().postForm(apiUrl, 1, activity.handler, params);

                // The dialog is built on first use and kept on the activity; outside touches are
                // set not to close it.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new UploadProgressDialog(activity,
                            activity.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                }
                activity.progressDialog.show();
            }
        }
    }
}
