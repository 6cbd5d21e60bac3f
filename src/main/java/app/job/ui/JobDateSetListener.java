/*
 * Runs when a date is picked for the job list. It turns the picked day into a Date, stores it in
 * currentDate, redraws the header and reloads the jobs.
 */
package app.job.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class JobDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final JobListFragment holder;

    public JobDateSetListener(JobListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The calendar starts from the current instant, so the time of day is kept and only year,
        // month and day are replaced. The month is zero-based, as DatePicker supplies it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        holder.currentDate = calendar.getTime();
        holder.refreshHeader();
        holder.reloadJobs();
    }
}
