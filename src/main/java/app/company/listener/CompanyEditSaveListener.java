/*
 * Saves the company edit screen. An empty name gets a toast and nothing is sent. Otherwise the
 * name is posted as a form to the laowu edit endpoint, the reply goes to the activity's handler
 * under request code 1, and the upload dialog is shown.
 */
package app.company.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyEditActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class CompanyEditSaveListener implements View.OnClickListener {
    public final CompanyEditActivity activity;

    public CompanyEditSaveListener(CompanyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.nameEdit.getText())) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_company_name),
                Toast.LENGTH_SHORT);
            // Returning here means no request is sent and no dialog is opened.
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Java evaluates this left to right, so putEditTextAndGetClient fills map under "name"
        // before postForm receives that same map.
        Helpers.putEditTextAndGetClient(activity.nameEdit, map, "name")
            .postForm(t.apiUrl("/laowu/edit.php", ""), 1, activity.handler, map);
        activity.showUploadDialog();
    }
}
