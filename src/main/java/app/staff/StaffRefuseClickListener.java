/*
 * Refuses one pending join application by posting the bound member's staffid to refuse.php and
 * showing the adapter's progress dialog until the reply arrives.
 */
package app.staff;

import android.view.View;

import c.t.t;

import com.galvabex.laowu.model.Staff;

import app.util.NetworkClient;

import java.util.HashMap;

/**
 * Refuses a pending join application; the reply comes back to StaffHandler as code 4.
 */
public class StaffRefuseClickListener implements View.OnClickListener {

    public final StaffAdapter adapter;
    public final Staff staff;

    public StaffRefuseClickListener(StaffAdapter adapter, Staff staff) {
        this.adapter = adapter;
        this.staff = staff;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("staffid", staff.getStaffid());
        // Code 4 is what separates this reply from agree and delete replies in the same handler.
        NetworkClient.getInstance().postForm(t.apiUrl("/staff/refuse.php", ""), 4, adapter.handler, map);
        adapter.showProgressDialog();
    }
}
