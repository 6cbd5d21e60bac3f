/*
 * Click handler that moves from the split screen to the single-job screen, carrying the form text
 * with the split key removed under the "formtext" extra. Calling finish closes the split screen,
 * so going back does not return to it.
 */
package app.job.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.job.JobMultiSplitActivity;
import com.galvabex.laowu.activity.job.JobNewActivity;

public class NewFromSplitListener implements View.OnClickListener {
    public final JobMultiSplitActivity activity;
    public NewFromSplitListener(JobMultiSplitActivity act){
        this.activity=act;
    }
    @Override
    public void onClick(View p1)
    {
        Intent intent = new Intent(activity, JobNewActivity.class);
        String formtext = activity.formInput.getText().toString();
        if (!TextUtils.isEmpty(formtext)) {
            // replace removes every occurrence of the key, but the newlines that surrounded each
            // inserted key remain in the text.
            formtext = formtext.replace(activity.splitKey, "");
        }
        intent.putExtra("formtext", formtext);
        activity.startActivity(intent);
        activity.finish();
    }
}
