/*
 * Click handler for the edit screen that sends the form text box's current contents to
 * JobEditActivity.requestParse, and does nothing while that box is empty.
 */
package app.job.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.job.JobEditActivity;

public class ApplyFormTextListener implements View.OnClickListener {
    public final JobEditActivity activity;
    public ApplyFormTextListener(JobEditActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View p1)
    {
        // Null and empty text are both ignored, so no parse request goes out for a blank box.
        if (activity.formInfoEdit.getText() != null && !TextUtils.isEmpty(activity.formInfoEdit.getText())) {
            JobEditActivity.requestParse(activity,activity.formInfoEdit.getText().toString());
        }
    }
}
