/*
 * Click handler on the detail screen that opens JobEditActivity for the loaded job, passing its id
 * under the "jobid" extra; before the job has loaded, the click does nothing.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.JobDetailActivity;
import com.galvabex.laowu.activity.job.JobEditActivity;

public class EditJobListener implements View.OnClickListener {
    public final JobDetailActivity activity;
    public EditJobListener(JobDetailActivity act){
        this.activity=act;
    }
    @Override
    public void onClick(View p1)
    {
        if (activity.job == null) return;
        Intent intent = new Intent(activity, JobEditActivity.class);
        intent.putExtra("jobid", activity.job.getJobid());
        activity.startActivity(intent);
    }
}
