/*
 * Records where a touch starts, storing raw X in the adapter's selectedPosition and raw Y in
 * touchY. On each move it sets a coordinate to -1 once the finger has drifted more than 5 px from
 * its start on that axis, for example from x 100 to 106. It returns false, so the event is not
 * consumed and the view's own handling still runs.
 */
package app.ui.worker;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener implements View.OnTouchListener {

    public final WorkerOrderAdapter popup;

    public PopupTouchListener(WorkerOrderAdapter popup) {
        this.popup = popup;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                popup.selectedPosition = (int) event.getRawX();
                popup.touchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                if (popup.selectedPosition != -1 && Math.abs(currentX - popup.selectedPosition) > 5) {
                    popup.selectedPosition = -1;
                }
                if (popup.touchY != -1 && Math.abs(currentY - popup.touchY) > 5) {
                    popup.touchY = -1;
                }
                break;
        }
        return false;
    }
}
