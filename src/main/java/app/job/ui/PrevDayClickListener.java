/*
 * Moves the fragment's day one back through shiftDate, which redraws the header and reloads the
 * list.
 */
package app.job.ui;

import android.view.View;

public class PrevDayClickListener implements View.OnClickListener {
    private final JobListFragment fragment;

    public PrevDayClickListener(JobListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JobListFragment.shiftDate(fragment, -1);
    }
}
