/*
 * Click handler on the new-job screen that passes formInput's text to the activity's parseForm,
 * with no request made here, and ignores the click while the box is empty.
 */
package app.job.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.job.JobNewActivity;

public class NewFormatListener implements View.OnClickListener {
    public final JobNewActivity activity;
    public NewFormatListener(JobNewActivity act){
        this.activity=act;
    }
    @Override
    public void onClick(View p1)
    {
        if (activity.formInput.getText() != null && !TextUtils.isEmpty(activity.formInput.getText())) {
            activity.parseForm(activity.formInput.getText().toString());
        }
    }
}
