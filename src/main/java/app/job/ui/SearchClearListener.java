/*
 * Handles the clear button by emptying the job list's keywordInput. Any TextWatcher on that field,
 * such as JobSearchWatcher, then reacts to the change.
 */
package app.job.ui;

import android.view.View;

public class SearchClearListener implements View.OnClickListener {
    public final JobListFragment holder;

    public SearchClearListener(JobListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.keywordInput.setText("");
    }
}
