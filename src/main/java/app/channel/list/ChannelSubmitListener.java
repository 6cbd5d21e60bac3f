/*
 * Checks the new-channel form and submits it. The name and contact fields must not be empty, and
 * the mobile number is checked only when one was entered. A failed check shows a toast and stops.
 * On success it fills a map with name, contact and mobile and posts it to the channel edit
 * endpoint. The reply goes to activity.handler under code 1. It then shows an upload progress
 * dialog and disables the submit control.
 */
package app.channel.list;

import shared.helper.Helpers;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.channel.ChannelNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.util.HashMap;

public class ChannelSubmitListener implements View.OnClickListener {
    public final ChannelNewActivity activity;

    public ChannelSubmitListener(ChannelNewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The checks run in form order, and only the first failure is reported.
        if (Helpers.isEditTextEmpty(activity.nameEdit)) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_channel), Toast.LENGTH_SHORT);
            return;
        }
        if (Helpers.isEditTextEmpty(activity.contactEdit)) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_contact_name), Toast.LENGTH_SHORT);
            return;
        }
        // An empty mobile number passes, so the mobile field is optional.
        if (!TextUtils.isEmpty(activity.mobileEdit.getText()) && !t.isMobile(activity.mobileEdit.getText().toString())) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Helpers.putEditText(activity.nameEdit, map, "name");
        Helpers.putEditText(activity.contactEdit, map, "contact");
        // The client returned when the mobile field is added is the one that posts the form, so
        // all three fields are added before the request goes out.
        Helpers.putEditTextAndGetClient(activity.mobileEdit, map, "mobile").postForm(t.apiUrl("/channel/edit.php", ""), 1, activity.handler, map);
        // The dialog is created once and reused for later submits. A tap outside does not close
        // it.
        if (activity.progressDialog == null) {
            activity.progressDialog = new UploadProgressDialog(activity, activity.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            activity.progressDialog.setCanceledOnTouchOutside(false);
        }
        activity.progressDialog.show();
        // The submit control is disabled so it cannot post the same form twice while the request
        // is pending.
        activity.submitLayout.setEnabled(false);
        activity.submitLayout.setClickable(false);
    }
}
