/*
 * When the confirm dialog is accepted, calls WorkerInfoActivity.cancelBlacklist with the given
 * activity and the stored worker id.
 */
package app.ui.worker;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import app.dialog.ConfirmDialog;

public class WorkerActionListener implements ConfirmDialog.ConfirmListener {

    public final WorkerInfoActivity activity;
    public final String workerId;

    public WorkerActionListener(WorkerInfoActivity activity, String workerId) {
        this.activity = activity;
        this.workerId = workerId;
    }

    @Override
    public void onConfirm(String input) {
        WorkerInfoActivity.cancelBlacklist(activity, workerId);
    }
}
