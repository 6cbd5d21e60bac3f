/*
 * Approves one pending join application by posting that member's staffid to agree.php and showing
 * the adapter's progress dialog. The staff is fixed when the row is bound, not read from the
 * adapter at tap time.
 */
package app.staff;

import android.view.View;

import c.t.t;

import com.galvabex.laowu.model.Staff;

import app.util.NetworkClient;

import java.util.HashMap;

/**
 * Approves a pending join application; the reply comes back to StaffHandler as code 3.
 */
public class StaffAgreeClickListener implements View.OnClickListener {

    public final StaffAdapter adapter;
    public final Staff staff;

    public StaffAgreeClickListener(StaffAdapter adapter, Staff staff) {
        this.adapter = adapter;
        this.staff = staff;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("staffid", staff.getStaffid());
        // Code 3 keeps this reply apart from refuse (4) and delete (1), which go to the same
        // handler.
        NetworkClient.getInstance().postForm(t.apiUrl("/staff/agree.php", ""), 3, adapter.handler, map);
        adapter.showProgressDialog();
    }
}
