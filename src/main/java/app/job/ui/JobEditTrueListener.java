/*
 * Runs after a ConfirmDialog is confirmed. It ignores the dialog's text and calls
 * JobEditActivity.requestEdit with true.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.JobEditActivity;

import app.dialog.ConfirmDialog;

public class JobEditTrueListener implements ConfirmDialog.ConfirmListener {

    public final JobEditActivity activity;

    public JobEditTrueListener(JobEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String inputContent) {
        JobEditActivity.requestEdit(activity, true);
    }
}
