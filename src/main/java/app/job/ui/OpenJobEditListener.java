package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.JobEditActivity;

/**
 * Popup entry that opens JobEditActivity with the adapter's current job id and then dismisses the
 * popup; it relies on owner.job and owner.popupWindow being set beforehand.
 */
public class OpenJobEditListener implements View.OnClickListener {
    public final JobListAdapter owner;
    public OpenJobEditListener(JobListAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View p1)
    {
        Intent intent = new Intent(owner.context,JobEditActivity.class);
        intent.putExtra("jobid",owner.job.getJobid());
        owner.context.startActivity(intent);
        owner.popupWindow.dismiss();
    }
}
