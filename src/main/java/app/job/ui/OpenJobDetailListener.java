package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.JobDetailActivity;

/**
 * Popup entry that opens JobDetailActivity for the adapter's current job and then dismisses the
 * popup; owner.job and owner.popupWindow must already be set when it is clicked.
 */
public class OpenJobDetailListener implements View.OnClickListener {
    public final JobListAdapter owner;
    public OpenJobDetailListener(JobListAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View p1)
    {
        Intent intent = new Intent(owner.context, JobDetailActivity.class);
        intent.putExtra("jobid",owner.job.getJobid());
        owner.context.startActivity(intent);
        owner.popupWindow.dismiss();
    }
}
