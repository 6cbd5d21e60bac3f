package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.JobNewActivity;

/**
 * Click handler on the new-job screen that makes the date group visible; this code only shows the
 * group and never hides it.
 */
public class ShowPanelListener implements View.OnClickListener {
    public final JobNewActivity activity;
    public ShowPanelListener(JobNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.dateGroup.setVisibility(View.VISIBLE);
    }
}
