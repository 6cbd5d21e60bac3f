/*
 * Receives a date picked in a dialog and stores it on the owning fragment, then refreshes the
 * fragment's header and list, in that order.
 */
package app.order.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
	public final PhotosOrderListFragment owner;
	
	public DateSetListener(PhotosOrderListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Starting from the current instant keeps the time of day, so only the date fields change;
		// month is zero-based in both the picker and Calendar.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		owner.date = calendar.getTime();
		owner.updateDateHeader();
		owner.reloadList();
	}
}
