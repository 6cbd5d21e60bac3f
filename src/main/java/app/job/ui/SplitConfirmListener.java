package app.job.ui;

import com.galvabex.laowu.activity.job.JobMultiSplitActivity;

import app.dialog.ConfirmDialog;

/**
 * Confirm-dialog callback that runs JobMultiSplitActivity.submitSplit once the user accepts the
 * section count shown by SplitClickListener; the dialog's input text is unused.
 */
public class SplitConfirmListener implements ConfirmDialog.ConfirmListener {
    public final JobMultiSplitActivity activity;
    public SplitConfirmListener(JobMultiSplitActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String input) {
        JobMultiSplitActivity.submitSplit(activity);
    }
}
