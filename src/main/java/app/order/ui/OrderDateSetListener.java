package app.order.ui;

import c.t.t;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

import java.util.Calendar;


/**
 * 日期选择回调，更新日期文本并重新加载数据。
 * </p>
 * When the user selects a date in the picker, store the selection in the
 * activity, update the displayed date text, build a new query string with
 * that date and reload the data.
 */
public class OrderDateSetListener implements DatePickerDialog.OnDateSetListener
{
    public final PhotosOrderNewActivity activity;

    public OrderDateSetListener(PhotosOrderNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // The calendar starts at the current moment, so the time of day is kept and only the year,
        // month and day are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based, as Calendar's are, so the value is passed through
        // without adjustment.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        activity.date = calendar.getTime();
        String dateText = t.B(activity.date);
        activity.dateView.setText(dateText);
        // rebuild query string for the selected date
        activity.queryParams = "self=1&date=" + dateText;
        activity.loadFirstPage();
    }
}
