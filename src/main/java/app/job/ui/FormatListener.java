/*
 * Click handler on the edit screen that posts the form text, the job id and an optional date to
 * /form/format.php. It hands postForm the code 2 and the activity's handler for the reply, then
 * shows a formatting dialog while it waits.
 */
package app.job.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobEditActivity;

import java.util.HashMap;

import app.util.NetworkClient;

public class FormatListener implements View.OnClickListener {
    public final JobEditActivity activity;
    public FormatListener(JobEditActivity act){
        this.activity=act;
    }

    @Override
    public void onClick(View p1)
    {
        if (activity.formInfoEdit.getText() != null && !TextUtils.isEmpty(activity.formInfoEdit.getText())) {
            String content = activity.formInfoEdit.getText().toString();
            HashMap<String,String> params= new HashMap<>();
            params.put("content",content);
            // jobid always goes with the request; the date key is added only when dateText is not
            // empty, so an unset date is left out rather than sent blank.
            params.put("jobid", activity.jobId);
            String datestr = activity.dateText.getText().toString();
            if (!TextUtils.isEmpty(datestr)) {
                params.put("date", datestr);
            }
            NetworkClient.getInstance().postForm(c.t.t.apiUrl("/form/format.php", ""), 2, activity.handler, params);
            activity.showLoadingDialog(activity.getString(R.string.formatting));
        }
    }
}
