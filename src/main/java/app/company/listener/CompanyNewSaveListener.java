/*
 * Submits the create-company form. It checks the name and, when uploadPending is set, that a local
 * certificate bitmap exists. It then posts the name, plus laowuid when known, to the laowu add
 * endpoint. The request is sent either as a JPEG upload or as a plain form, and in both cases the
 * reply goes to the activity's handler under code 1. Finally it shows a reused progress dialog.
 */
package app.company.listener;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyNewActivity;
import com.galvabex.laowu.model.Laowu;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class CompanyNewSaveListener implements View.OnClickListener {
    public final CompanyNewActivity activity;

    public CompanyNewSaveListener(CompanyNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.nameInput.getText())) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_company_name),
                Toast.LENGTH_SHORT);
            return;
        }
        // When an upload is pending, no picked photo blocks the submit (the view may still show
        // the stored certificate, or an empty image when it has none).
        if (activity.uploadPending && activity.certImage.localImageBitmap == null) {
            ToastUtils.showToast(activity, activity.getString(R.string.upload_cert),
                Toast.LENGTH_SHORT);
            return;
        }
        NetworkClient client = NetworkClient.getInstance();
        HashMap<String, String> map = new HashMap<>();
        Helpers.putEditText(activity.nameInput, map, "name");
        Laowu laowu = activity.laowu;
        // laowuid is added only when the record exists and has a non-empty id, so a company
        // without one is submitted with just the name.
        if (laowu != null && !TextUtils.isEmpty(laowu.getLaowuid())) {
            map.put("laowuid", activity.laowu.getLaowuid());
        }
        if (activity.uploadPending) {
            // Send the certificate image along with the form
            Bitmap bitmap = activity.certImage.localImageBitmap.copy(Bitmap.Config.ARGB_8888, false);
            client.uploadJpeg(t.apiUrl("/laowu/add.php", ""), 1, activity.handler, map, bitmap);
        } else {
            client.postForm(t.apiUrl("/laowu/add.php", ""), 1, activity.handler, map);
        }
        // The dialog is created once and kept in activity.loadingDialog, so later submits reuse
        // it. Touching outside it does not dismiss it.
        if (activity.loadingDialog == null) {
            (activity.loadingDialog = new UploadProgressDialog(activity, activity.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom))
                .setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
    }
}
