/*
 * Shows a date picker for the order list that starts on the fragment's selectedDate and reports
 * the chosen date to OrderListDateSetListener.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.galvabex.laowu.R;

import java.util.Calendar;
import java.util.Date;

/*
 *  点击 “选择日期的” 日历  触发时的事件处理
 */
public class ShowDatePickerListener implements View.OnClickListener {
    public final OrderListFragment fragment;
    public ShowDatePickerListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // getActivity() returning null means the fragment has no host to build the dialog on, so
        // nothing is shown.
        if (fragment.getActivity() == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.selectedDate);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based (January is 0), which is the form DatePickerDialog expects, so
        // it is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog orderDatePicker = new DatePickerDialog(fragment.getActivity(), R.style.DatepickerDialog, new OrderListDateSetListener(fragment), year, month, day);
        try {
            // calendar can be reused for the limit because year, month and day have already been
            // read from it.
            calendar.setTime(new Date());
            // The latest date that can be picked is one day after the current time, so today
            // allows choosing up to tomorrow. If setting the limit fails, the error is printed and
            // the dialog is still shown.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long max = calendar.getTimeInMillis();
            orderDatePicker.getDatePicker().setMaxDate(max);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderDatePicker.show();
    }
}
