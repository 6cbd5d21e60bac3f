/*
 * Opens StaffListActivity from the company info screen while laowu is loaded with state 1. The
 * extra it adds depends on who the current user is.
 */
package app.company.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.staff.StaffListActivity;

public class CompanyStaffListListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyStaffListListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            Intent intent = new Intent(activity, StaffListActivity.class);
            // "enable" is put as true only when the session's staff id equals the company's
            // staffid. For anyone else the extra is left out entirely rather than sent as false.
            if (TextUtils.equals(activity.userSession.getStaffId(), activity.laowu.getStaffid())) {
                intent.putExtra("enable", true);
            }
            activity.startActivity(intent);
        }
    }
}
