/*
 * Switches from the new job screen to JobMultiSplitActivity. formInput's text is carried as
 * "formtext" when it is non-null, and the current activity is then finished so the back button
 * does not return to it.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.JobMultiSplitActivity;
import com.galvabex.laowu.activity.job.JobNewActivity;

public class JobMultiSplitListener implements View.OnClickListener {

    public final JobNewActivity activity;

    public JobMultiSplitListener(JobNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, JobMultiSplitActivity.class);
        if (activity.formInput.getText() != null) {
            intent.putExtra("formtext", activity.formInput.getText().toString());
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
