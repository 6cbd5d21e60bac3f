/*
 * Applies a date picked in the order list's date dialog: it stores the date in the fragment,
 * refreshes the date labels and reruns the order query.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class OrderListDateSetListener implements DatePickerDialog.OnDateSetListener {

    private final OrderListFragment fragment;

    public OrderListDateSetListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Time of day is kept from now; only the date comes from the picker.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // DatePicker months are 0-based like Calendar.MONTH, so month passes through unchanged;
        // for example, month 0 with day 5 sets January 5.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The Date replaces the fragment's selectedDate, which the statistics listener later
        // reads.
        fragment.selectedDate = calendar.getTime();
        // Labels are updated before the query so they show the new date.
        fragment.updateDateViews();
        fragment.refreshOrderQuery();
    }
}
