/*
 * Shows a delete confirmation for the job whose menu is open, then closes the popup; confirming
 * hands the id to JobDeleteConfirm.
 */
package app.job.ui;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

public class DeleteMenuClickListener implements View.OnClickListener {
    private final JobListAdapter controller;

    public DeleteMenuClickListener(JobListAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // The id is captured here so that a later long press, which replaces controller.job,
        // cannot change which job gets deleted.
        String jobId = controller.job.getJobid();
        ConfirmDialog alert = new ConfirmDialog(controller.context, controller.context.getString(R.string.confirm_del_job));
        alert.confirmListener = new JobDeleteConfirm(controller, jobId);
        alert.show();
        controller.popupWindow.dismiss();
    }
}
