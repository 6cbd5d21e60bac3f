/*
 * Handles a click by calling JobNewActivity.submitJob with false. The listener adds no checks of
 * its own.
 */
package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.JobNewActivity;

public class JobNewStatusListener implements View.OnClickListener {

    public final JobNewActivity activity;

    public JobNewStatusListener(JobNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JobNewActivity.submitJob(activity, false);
    }
}
