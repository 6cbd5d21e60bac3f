/*
 * Runs when copying a whole day is confirmed. It posts currentDate to the day-copy endpoint with
 * the fragment's CopyResultHandler as receiver, and shows a loading dialog that stays until that
 * handler dismisses it.
 */
package app.job.ui;

import c.t.t;

import android.widget.TextView;

import com.galvabex.laowu.R;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

public class JobCopyDateConfirm implements ConfirmDialog.ConfirmListener {
    private final JobListFragment fragment;

    public JobCopyDateConfirm(JobListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("date", t.B(fragment.currentDate));
        // The 1 here equals the only what value CopyResultHandler acts on, and that branch is the
        // one that dismisses and clears loadingDialog.
        NetworkClient.getInstance().postForm(t.apiUrl("/job/copy_date.php", ""), 1, fragment.copyHandler, params);
        String text = fragment.getString(R.string.copying);
        UploadProgressDialog dialog = fragment.loadingDialog;
        // A dialog left from an earlier request is reused by updating its message field and, once
        // built, its text view. Otherwise a new one is made that outside touches cannot close.
        if (dialog == null) {
            fragment.loadingDialog = new UploadProgressDialog(fragment.getActivity(), text, R.drawable.upload_anim, R.style.DialogCustom);
            fragment.loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.message = text;
            TextView messageView = dialog.messageText;
            if (messageView != null) {
                messageView.setText(text);
            }
        }
        fragment.loadingDialog.show();
    }
}
