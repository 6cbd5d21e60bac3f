/*
 * On long press, shows a delete menu when the user is a manager and the member is not the creator.
 * It stores the staff and holder in the adapter, builds the popup once and reuses it, and places
 * it using the press point StaffTouchListener recorded.
 */
package app.staff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Staff;

import shared.helper.Helpers;

/**
 * For the company owner (manager mode), a long press on a member other than the creator opens a
 * delete menu at the press point.
 */
public class StaffLongClickListener implements View.OnLongClickListener {

    public final StaffAdapter adapter;
    public final Staff staff;
    public final StaffAdapter.StaffViewHolder holder;

    public StaffLongClickListener(StaffAdapter adapter, Staff staff, StaffAdapter.StaffViewHolder holder) {
        this.adapter = adapter;
        this.staff = staff;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed and shows no menu.
        if (!adapter.isManager || staff.isCreator()) return false;
        // The menu's delete row reads the staff member from the adapter.
        adapter.selectedStaff = staff;
        adapter.selectedHolder = holder;
        // Inflated only once; the delete listener reads adapter.selectedStaff at click time, so
        // reusing the menu still targets the row pressed last.
        if (adapter.popupWindow == null) {
            View menuView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_staff, (ViewGroup) null);
            menuView.findViewById(R.id.layout_del).setOnClickListener(new StaffDeleteClickListener(adapter));
            // 120 dp wide and wrap-content tall; focusable, so a back press closes it.
            adapter.popupWindow = new PopupWindow(menuView, t.dpToPx(adapter.context, 120.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Helpers.setTransparentBackground(adapter.popupWindow);
            adapter.popupWindow.setOutsideTouchable(true);
        }
        t.showPopupAt(adapter.popupWindow, v, adapter.checkedCount, adapter.selectedPosition);
        return true;
    }
}
