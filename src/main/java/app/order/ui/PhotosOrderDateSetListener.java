/*
 * Applies a date picked in a DatePickerDialog to PhotosOrderActivity, then updates its date views
 * and reloads its list, in that order.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galvabex.laowu.activity.order.PhotosOrderActivity;

import java.util.Calendar;

public class PhotosOrderDateSetListener implements DatePickerDialog.OnDateSetListener {
  public final PhotosOrderActivity activity;

  public PhotosOrderDateSetListener(PhotosOrderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // The picker's month is zero-based like Calendar.MONTH, so it is set unchanged; hour, minute
    // and second keep the current time of day.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    activity.date = calendar.getTime();
    activity.updateDateViews();
    activity.refreshList();
  }
}
