/*
 * Records where a touch on a job row began and forgets each axis once the finger drifts, for
 * JobLongClickListener to check. On ACTION_DOWN, selectedIndex gets the raw screen X and pageSize
 * the raw screen Y.
 */
package app.job.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchPositionListener implements View.OnTouchListener {
    private final JobListAdapter controller;

    public TouchPositionListener(JobListAdapter controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.selectedIndex = (int)event.getRawX();
                controller.pageSize = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int)event.getRawX();
                int y = (int)event.getRawY();
                if (controller.selectedIndex != -1) {
                    // A move of more than 5 pixels on an axis sets that value to -1, which blocks
                    // the long-press menu. Example: down at X 100, a move to 106 differs by 6 and
                    // clears it. A cleared value stays -1 until the next down.
                    if (Math.abs(x - controller.selectedIndex) > 5) {
                        controller.selectedIndex = -1;
                    }
                }

                if (controller.pageSize != -1) {
                    if (Math.abs(y - controller.pageSize) > 5) {
                        controller.pageSize = -1;
                    }
                }
        }

        // Returns false so the view still receives its click and long-click handling.
        return false;
    }
}
