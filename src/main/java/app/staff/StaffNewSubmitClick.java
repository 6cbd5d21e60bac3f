/*
 * Sends a new staff member's name and mobile number to the server. It first checks the name, then
 * that the mobile field is not empty, then that t.isMobile accepts it, and it stops with a toast
 * at the first check that fails. When all pass, it posts the trimmed values with request code 1 to
 * the activity's submitHandler and shows the progress dialog stored on the activity.
 */
package app.staff;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.staff.StaffNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * New staff
 */
public class StaffNewSubmitClick implements View.OnClickListener{

    public final StaffNewActivity activity;

    /**
     * Constructor
     * @param staffNewActivity StaffNewActivity
     */
    public StaffNewSubmitClick(StaffNewActivity staffNewActivity) {
        this.activity = staffNewActivity;
    }

    /**
     * Submit the content
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Validate the content
        if(TextUtils.isEmpty(this.activity.nameEdit.getText().toString().trim())) {
            // The name is trimmed before the check, so a name made only of spaces is rejected
            // here.
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.input_staff_name), Toast.LENGTH_SHORT);
            return;
        }

        // This check is not trimmed, so spaces alone get past it and are left to the t.isMobile
        // check.
        if(TextUtils.isEmpty(this.activity.mobileEdit.getText())) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.input_staff_mobile), Toast.LENGTH_SHORT);
            return;
        }

        // t.isMobile decides whether the untrimmed mobile text is accepted; the value submitted
        // below is trimmed.
        if(!t.isMobile(this.activity.mobileEdit.getText().toString())) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }

        // Submit the staff
        HashMap<String, String> map = new HashMap<>();
        map.put("username", this.activity.nameEdit.getText().toString().trim());
        map.put("mobile", this.activity.mobileEdit.getText().toString().trim());
        // The reply arrives at the activity's submitHandler as code 1, and the dialog is shown
        // only after the request has been queued.
        NetworkClient.getInstance().postForm(t.apiUrl("/staff/edit.php", ""), 1, this.activity.submitHandler, map);

        // Show progress dialog
        if(this.activity.progressDialog == null) {
            // The dialog is stored on the activity and reused while it is non-null, and touching
            // outside cannot close it.
            this.activity.progressDialog = new UploadProgressDialog(this.activity, this.activity.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            this.activity.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.activity.progressDialog.show();
    }
}
