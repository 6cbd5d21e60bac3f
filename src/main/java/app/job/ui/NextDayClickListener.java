/*
 * Moves the fragment's day one forward through shiftDate, which redraws the header and reloads the
 * list.
 */
package app.job.ui;

import android.view.View;

public class NextDayClickListener implements View.OnClickListener {
    private final JobListFragment fragment;

    public NextDayClickListener(JobListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JobListFragment.shiftDate(fragment, 1);
    }
}
