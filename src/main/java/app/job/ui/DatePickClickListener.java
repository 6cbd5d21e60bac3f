/*
 * Opens a date picker that starts on the fragment's currentDate and passes the chosen day to
 * JobDateSetListener. The picker cannot go later than one day after the current time.
 */
package app.job.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.galvabex.laowu.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickClickListener implements View.OnClickListener {
    private final JobListFragment fragment;

    public DatePickClickListener(JobListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Without an attached activity there is no context for the dialog, so the tap is ignored.
        if (fragment.getActivity() == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.currentDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), R.style.DatepickerDialog, new JobDateSetListener(fragment), year, month, day);

        try {
            calendar.setTime(new Date());
            // Example: tapped on 10 May at 15:00, the maximum becomes 11 May at 15:00, so tomorrow
            // is the last day that can be picked.
            calendar.add(Calendar.DATE, 1);
            long maxDate = calendar.getTimeInMillis();
            dialog.getDatePicker().setMaxDate(maxDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }
}
