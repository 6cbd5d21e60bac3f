/*
 * When the confirm dialog is accepted, passes the stored field key and the text the user entered
 * to WorkerInfoActivity.submitBlacklistReason for the given activity.
 */
package app.ui.worker;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import app.dialog.ConfirmDialog;

public class WorkerValueListener implements ConfirmDialog.ConfirmListener {

    public final WorkerInfoActivity activity;
    public final String fieldKey;

    public WorkerValueListener(WorkerInfoActivity activity, String fieldKey) {
        this.activity = activity;
        this.fieldKey = fieldKey;
    }

    @Override
    public void onConfirm(String reason) {
        WorkerInfoActivity.submitBlacklistReason(activity, fieldKey, reason);
    }
}
