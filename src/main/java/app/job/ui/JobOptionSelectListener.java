/*
 * Handles a click on one of the date choices in a MultipleTextViewGroup on the new job screen. It
 * stores the chosen value, shows its label and hides the group.
 */
package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.JobNewActivity;
import com.galvabex.laowu.custom.MultipleTextViewGroup;

import java.util.List;

public class JobOptionSelectListener implements MultipleTextViewGroup.OnItemClickListener {
    public final JobNewActivity activity;
    public final String firstValue;
    public final String secondValue;
    public final List options;

    public JobOptionSelectListener(JobNewActivity activity, String firstValue, String secondValue, List options) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.options = options;
    }

    @Override
    public void onItemClick(View view, int index) {
        // Index 0 picks firstValue and every other index picks secondValue, while the label is
        // taken from options at that same index. For example, index 1 stores secondValue and
        // displays options.get(1).
        activity.selectedDate = index == 0 ? firstValue : secondValue;
        activity.dateView.setText((CharSequence) options.get(index));
        activity.dateGroup.setVisibility(View.GONE);
    }
}
