/*
 * Deletes the member held in adapter.selectedStaff by posting its staffid to del.php. The listener
 * is bound to the adapter rather than to a row, so it acts on whoever was long-pressed last.
 */
package app.staff;

import android.view.View;

import c.t.t;

import app.util.NetworkClient;

import java.util.HashMap;

/**
 * The long-press menu's delete row: removes adapter.selectedStaff from the company; the reply
 * comes back to StaffHandler as code 1.
 */
public class StaffDeleteClickListener implements View.OnClickListener {

    public final StaffAdapter adapter;

    public StaffDeleteClickListener(StaffAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, even when no staff member is selected.
        adapter.popupWindow.dismiss();
        if (adapter.selectedStaff == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("staffid", adapter.selectedStaff.getStaffid());
        NetworkClient.getInstance().postForm(t.apiUrl("/staff/del.php", ""), 1, adapter.handler, map);
        adapter.showProgressDialog();
    }
}
