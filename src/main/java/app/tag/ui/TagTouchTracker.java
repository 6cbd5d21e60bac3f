/*
 * Tracks where a finger went down on a tag row so the long press can open the popup there, and
 * cancels that position when the finger moves.
 */
package app.tag.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TagTouchTracker implements View.OnTouchListener {
    public final TagAdapter adapter;

    public TagTouchTracker(TagAdapter adapter) {
        this.adapter = adapter;
    }

    // Remembers the touch-down position; moving more than 5px resets it to -1
    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        TagAdapter tagAdapter = this.adapter;
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; any other action leaves the stored
        // position as it is.
        if (action != 0) {
            if (action != 2) return false;
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            // Each axis is reset on its own and stays -1 until the next down. For example, a down
            // at (100,200) then a move to (104,207) keeps x but sets y to -1, so the long press is
            // skipped.
            if (tagAdapter.touchX != -1 && Math.abs(rawX - tagAdapter.touchX) > 5) {
                tagAdapter.touchX = -1;
            }
            if (tagAdapter.touchY == -1) return false;
            if (Math.abs(rawY - tagAdapter.touchY) <= 5) return false;
            tagAdapter.touchY = -1;
            return false;
        }
        tagAdapter.touchX = (int) event.getRawX();
        tagAdapter.touchY = (int) event.getRawY();
        // Returning false leaves the event to normal handling, so long-press detection still runs.
        return false;
    }
}
