/*
 * Adds or removes one member's staffid in the adapter's selectedIds as the row's checkbox toggles.
 * The staff is fixed per listener, so each bound row needs its own instance.
 */
package app.staff;

import android.widget.CompoundButton;

import com.galvabex.laowu.model.Staff;

/**
 * Keeps the adapter's selectedIds in step with one row's checkbox in multi-select mode.
 */
public class StaffCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final StaffAdapter adapter;
    public final Staff staff;

    public StaffCheckChangeListener(StaffAdapter adapter, Staff staff) {
        this.adapter = adapter;
        this.staff = staff;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps one staffid from appearing twice in selectedIds.
            if (!adapter.selectedIds.contains(staff.getStaffid())) {
                adapter.selectedIds.add(staff.getStaffid());
            }
        } else {
            adapter.selectedIds.remove(staff.getStaffid());
        }
    }
}
