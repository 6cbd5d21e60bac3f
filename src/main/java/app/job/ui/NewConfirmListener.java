/*
 * Confirm-dialog callback for the new-job screen that calls submitJob with true once the user
 * confirms, ignoring the dialog's text argument.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.JobNewActivity;

import app.dialog.ConfirmDialog;

public class NewConfirmListener implements ConfirmDialog.ConfirmListener {
    public final JobNewActivity activity;
    public NewConfirmListener(JobNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String text) {
        JobNewActivity.submitJob(activity,true);
    }
}
