package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.JobMultiNewActivity;

/**
 * Button handler on the multi-new screen that calls requestSubmit with false;
 * MultiNewConfirmListener makes the same call with true.
 */
public class OpenMultiNewListener implements View.OnClickListener {
    public final JobMultiNewActivity activity;
    public OpenMultiNewListener(JobMultiNewActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        JobMultiNewActivity.requestSubmit(activity,false);
    }
}
