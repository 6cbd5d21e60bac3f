/*
 * Runs when deleting a job is confirmed. It posts the job id to the delete endpoint, with result
 * code 1 and the adapter's handler as receiver, and shows the adapter's loading text; the dialog's
 * text argument is unused.
 */
package app.job.ui;

import c.t.t;

import com.galvabex.laowu.R;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;

public class JobDeleteConfirm implements ConfirmDialog.ConfirmListener {
    private final JobListAdapter controller;
    private final String jobId;

    public JobDeleteConfirm(JobListAdapter controller, String jobId) {
        this.controller = controller;
        this.jobId = jobId;
    }

    @Override
    public void onConfirm(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobId);
        NetworkClient.getInstance().postForm(t.apiUrl("/job/del.php", ""), 1, controller.handler, params);
        controller.showLoading(controller.context.getString(R.string.deleting));
    }
}
