/*
 * Stores the date picked in the reader screen's dialog as its order date and shows it in the date
 * view.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galvabex.laowu.activity.order.ReaderActivity;

import java.util.Calendar;

/**
 * 选择日期后的点击回调
 *
 */
public class ReaderDateSetListener implements DatePickerDialog.OnDateSetListener {

    private final ReaderActivity activity;

    public ReaderDateSetListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only year, month and day are replaced, so the stored Date keeps the current time of day.
        // Month is zero-based, as in both DatePicker and Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        activity.orderDate = calendar.getTime();
        activity.dateView.setText(c.t.t.B(activity.orderDate));
    }
}
