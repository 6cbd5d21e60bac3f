/*
 * Opens a date picker that starts at the photo order list's current date and is capped at
 * tomorrow. The chosen date goes to a DateSetListener built around the same fragment.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.galvabex.laowu.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 摄影订单列表日历按钮点击
 *
 */
public class DatePickerClickListener implements View.OnClickListener {

    private final PhotosOrderListFragment host;

    public DatePickerClickListener(PhotosOrderListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {
        PhotosOrderListFragment fragment = host;
        // A detached fragment has no activity to host the dialog, so the tap is ignored.
        if (fragment.getActivity() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(),
                R.style.DatepickerDialog, new DateSetListener(fragment), year, month, day);
        try {
            // The calendar is reused: after the initial day is read, it is reset to now plus one
            // day. On 31 December the cap therefore becomes 1 January of the next year.
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long maxDate = calendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        datePickerDialog.show();
    }
}
