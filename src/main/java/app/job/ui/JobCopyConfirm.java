/*
 * Runs when the copy prompt is confirmed. It posts the job id to the copy endpoint, with result
 * code 2 and the adapter's handler as receiver, and shows the adapter's loading text meanwhile;
 * the dialog's message argument is unused.
 */
package app.job.ui;

import c.t.t;

import com.galvabex.laowu.R;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;

public class JobCopyConfirm implements ConfirmDialog.ConfirmListener {
    private final JobListAdapter controller;
    private final String jobId;

    public JobCopyConfirm(JobListAdapter controller, String jobId) {
        this.controller = controller;
        this.jobId = jobId;
    }

    @Override
    public void onConfirm(String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobId);
        NetworkClient.getInstance().postForm(t.apiUrl("/job/copy.php", ""), 2, controller.handler, params);
        controller.showLoading(controller.context.getString(R.string.copying));
    }
}
