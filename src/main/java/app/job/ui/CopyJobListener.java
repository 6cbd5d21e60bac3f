/*
 * Handler for the list menu's copy entry. It refuses with a toast when the list is empty, or when
 * c.t.t.daysFrom of the shown date and the c.t.t.H date is zero or more. Otherwise it asks for
 * confirmation, and JobCopyDateConfirm takes over if the user confirms. Each path closes the menu
 * popup.
 */
package app.job.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import java.util.Date;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

public class CopyJobListener implements View.OnClickListener {
	public final JobListFragment owner;
	public CopyJobListener(JobListFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if (owner.jobs.size() == 0) {
			String emptyStr = owner.swipeRefresh.getEmptyStr() + "," + owner.getString(R.string.not_need_copy);
			ToastUtils.showToast(owner.getActivity(), emptyStr, Toast.LENGTH_SHORT);
			owner.menuPopup.dismiss();
			return;
		}
		Date todayDate = c.t.t.H();
		// When currentDate is null this check is skipped and the flow goes straight to the dialog.
		if (owner.currentDate != null && c.t.t.daysFrom(owner.currentDate, todayDate) >= 0) {
			ToastUtils.showToast(owner.getActivity(), owner.getString(R.string.not_need_copy_current), Toast.LENGTH_SHORT);
			owner.menuPopup.dismiss();
			return;
		}
		// The template's {date1} placeholder gets the shown date and {date2} gets the date from
		// c.t.t.H, each passed through c.t.t.displayDate.
		String formString = owner.getString(R.string.confirm_copy_date_job).replace("{date1}", c.t.t.displayDate(owner.currentDate)).replace("{date2}", c.t.t.displayDate(todayDate));
		ConfirmDialog cdialog = new ConfirmDialog(owner.getActivity(), formString);
		cdialog.confirmListener = new JobCopyDateConfirm(owner);
		cdialog.show();
		owner.menuPopup.dismiss();
	}
}
