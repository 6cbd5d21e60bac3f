/*
 * Confirm-dialog callback for the multi-new screen that calls requestSubmit with true, whereas
 * OpenMultiNewListener's direct click passes false; the dialog's text argument is ignored.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.JobMultiNewActivity;

import app.dialog.ConfirmDialog;

public class MultiNewConfirmListener implements ConfirmDialog.ConfirmListener {
    public final JobMultiNewActivity activity;
    public MultiNewConfirmListener(JobMultiNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String text) {
        JobMultiNewActivity.requestSubmit(activity,true);
    }
}
