/*
 * Saves the raw screen point of each ACTION_DOWN into the adapter's checkedCount and
 * selectedPosition. StaffLongClickListener reads them to place its menu.
 */
package app.staff;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a press on a row started (raw screen x in checkedCount, y in selectedPosition),
 * so the long-press menu opens at the finger.
 */
public class StaffTouchListener implements View.OnTouchListener {

    public final StaffAdapter adapter;

    public StaffTouchListener(StaffAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is recorded, so moves and releases leave the stored point unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Float coordinates are truncated, so 312.7 becomes 312; raw values are measured on
            // the screen, not relative to the row.
            adapter.checkedCount = (int) event.getRawX();
            adapter.selectedPosition = (int) event.getRawY();
        }
        // Always false so the long-click listener still receives the events.
        return false;
    }
}
