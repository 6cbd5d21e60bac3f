package app.channel.list;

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

    /**
     * Checks the name, then the contact, then the mobile, stopping at the first failure; a blank
     * mobile passes, and only non-empty mobile text goes through the format check.
     */
    public void onClick(View v) {
        if (d.a.a.a.a_2.j(activity.nameEdit)) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_channel), Toast.LENGTH_SHORT);
            return;
        }
        if (d.a.a.a.a_2.j(activity.contactEdit)) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_contact_name), Toast.LENGTH_SHORT);
            return;
        }
        if (!TextUtils.isEmpty(activity.mobileEdit.getText()) && !t.b0(activity.mobileEdit.getText().toString())) {
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }
        // The request is sent before the dialog is shown, so a failure inside sendRequest leaves
        // the button enabled.
        HashMap<String, String> map = new HashMap<>();
        d.a.a.a.a_2.g(activity.nameEdit, map, "name");
        d.a.a.a.a_2.g(activity.contactEdit, map, "contact");
        d.a.a.a.a_2.k(activity.mobileEdit, map, "mobile").sendRequest(t.g("/channel/edit.php", ""), 1, activity.handler, map);
        // The dialog is created once and reused on later submits; touching outside cannot dismiss
        // it while the upload runs.
        if (activity.uploadDialog == null) {
            activity.uploadDialog = new UploadProgressDialog(activity, activity.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            activity.uploadDialog.setCanceledOnTouchOutside(false);
        }
        activity.uploadDialog.show();
        // The button is disabled so a second tap cannot post the form twice; nothing in this
        // listener enables it again.
        activity.submitButton.setEnabled(false);
        activity.submitButton.setClickable(false);
    }
}
