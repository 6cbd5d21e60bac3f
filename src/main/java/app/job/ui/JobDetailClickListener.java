/*
 * Opens the detail screen for the job this listener was built with, passing its id in the "jobid"
 * extra. The job is fixed per listener and is not read from the adapter's current selection.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.JobDetailActivity;
import com.galvabex.laowu.model.Job;

public class JobDetailClickListener implements View.OnClickListener {
    private final JobListAdapter controller;
    private final Job job;

    public JobDetailClickListener(JobListAdapter controller, Job job) {
        this.controller = controller;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(controller.context, JobDetailActivity.class);
        intent.putExtra("jobid", job.getJobid());
        controller.context.startActivity(intent);
    }
}
