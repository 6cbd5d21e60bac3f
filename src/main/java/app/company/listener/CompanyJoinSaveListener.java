/*
 * Handles the join button. With a non-empty invite code, the code is posted as form field
 * "invitecode" to the staff_add endpoint, and the activity's handler receives the reply under
 * request code 1. An empty code only shows a toast.
 */
package app.company.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyJoinActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class CompanyJoinSaveListener implements View.OnClickListener {
    public final CompanyJoinActivity activity;

    public CompanyJoinSaveListener(CompanyJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.codeInput.getText())) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_invite_code),
                Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Unlike the edit save handler, no progress dialog is opened after this request is sent.
        Helpers.putEditTextAndGetClient(activity.codeInput, map, "invitecode")
            .postForm(t.apiUrl("/laowu/staff_add.php", ""), 1, activity.handler, map);
    }
}
