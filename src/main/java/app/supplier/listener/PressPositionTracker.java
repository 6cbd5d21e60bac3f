package app.supplier.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/*********************************
 * CLASS PRESS TOUCH POSITION LISTENER
 *********************************/
public class PressPositionTracker implements View.OnTouchListener{

    /**
     * PressPositionTracker: records where a press on a row started so the popup menu can be placed
     * there. A drag past the tolerance marks the press as moved.
     */
    public final SupplierAdapter parent;

    /**
     * Constructor
     * @param parent SupplierAdapter
     */
    public PressPositionTracker(SupplierAdapter parent) {
        this.parent = parent;
    }


    /**
     * The onTouch listener
     *
     * @param v View
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        // The raw coordinates are screen-absolute, which is what the popup placement uses.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parent.touchX = (int) event.getRawX();
                parent.touchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int touchX = (int)event.getRawX();
                int touchY = (int)event.getRawY();

                // Moving more than 5 pixels cancels the press position
                if(parent.touchX != -1 && Math.abs(touchX - parent.touchX) > 5)
                    parent.touchX = -1;

                // Each axis is cancelled on its own; a move of 6 px on either axis is enough to
                // set that axis to -1.
                if(parent.touchY != -1 && Math.abs(touchY - parent.touchY) > 5)
                    parent.touchY = -1;
                break;

        }
        // Returning false lets normal click and long-click handling go on.
        return false;
    }
}
