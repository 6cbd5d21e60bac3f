/*
 * Click handler on the new-job screen that posts formInput's text to /form/format.php, adding the
 * selected date when one is set. It hands postForm code 2 and the activity's handler for the
 * reply, then shows progress. Empty input sends nothing.
 */
package app.job.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobNewActivity;

import java.util.HashMap;

import app.util.NetworkClient;

public class NewFormatCheckListener implements View.OnClickListener {
    public final JobNewActivity activity;
    public NewFormatCheckListener(JobNewActivity act){
        this.activity=act;
    }

    @Override
    public void onClick(View p1)
    {
        if (activity.formInput.getText() != null && !TextUtils.isEmpty(activity.formInput.getText())) {
            String content = activity.formInput.getText().toString();
            HashMap<String,String> params=new HashMap<>();
            params.put("content", content);
            // A null or empty selectedDate leaves the date key out of the request entirely.
            if (!TextUtils.isEmpty(activity.selectedDate)) {
                params.put("date", activity.selectedDate);
            }
            NetworkClient.getInstance().postForm(
                    c.t.t.apiUrl("/form/format.php", ""), 2, activity.handler, params);
            activity.showProgress(activity.getString(R.string.formatting));
        }
    }
}
