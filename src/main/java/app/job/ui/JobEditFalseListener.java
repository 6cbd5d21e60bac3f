/*
 * Handles a click by calling JobEditActivity.requestEdit with false right away. The true variant
 * in JobEditTrueListener runs only after a dialog is confirmed.
 */
package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.JobEditActivity;

public class JobEditFalseListener implements View.OnClickListener {

    public final JobEditActivity activity;

    public JobEditFalseListener(JobEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JobEditActivity.requestEdit(activity, false);
    }
}
