/*
 * Applies a date chosen in a picker to the stats screen. It stores the date on the activity,
 * updates its date views and refreshes its fragments, in that order.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galvabex.laowu.activity.order.OrderStatActivity;

import java.util.Calendar;

/**
 * 日期选择监听类
 */
public class OrderStatDateListener implements DatePickerDialog.OnDateSetListener {
    public final OrderStatActivity activity;

    public OrderStatDateListener(OrderStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Starts from now, so the hour, minute and second keep the current time. The picker's
        // month is zero-based like Calendar.MONTH, so it is used as is.
        Calendar rightNow = Calendar.getInstance();
        rightNow.set(Calendar.YEAR, year);
        rightNow.set(Calendar.MONTH, month);
        rightNow.set(Calendar.DAY_OF_MONTH, day);

        activity.date = rightNow.getTime();
        activity.updateDateViews();
        activity.refreshFragments();
    }
}
