/*
 * Lets a layout follow the finger. track records where each touch began and turns on dragging once
 * the finger moves past the touch slop. From then on, onInterceptTouchEvent takes the gesture from
 * the children, onTouchEvent moves the view with moveBy, and the lift cancels the superclass's
 * pending click. The touch fields are shared by these methods and reset on every ACTION_DOWN.
 */
package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout the user can drag about inside its parent (a floating button). A touch that does
 * not move further than the touch slop stays a click.
 */
@SuppressLint("ClickableViewAccessibility")
public class DragRelativeLayout extends RelativeLayout {

    public final int touchSlop;
    /**
     * Screen coordinates of the down point are used because the view itself moves, which would
     * shift any view-local coordinates under the finger.
     */
    public float downRawX;
    public float downRawY;
    /**
     * The view's position when the touch began; moveBy adds the finger's offset to this position.
     */
    public float downX;
    public float downY;
    public boolean dragging = false;

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes the layout accept the down event, so it keeps receiving the moves
        // that follow even when no child takes them.
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children see taps; once the finger moves past the slop the drag is taken from them.
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            // The offset is measured from the down point: a finger now 30 px right of where it
            // went down puts the view at downX + 30.
            moveBy(event.getRawX() - downRawX, event.getRawY() - downRawY);
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            // The superclass saw the down; a cancel ends its press without a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // No drag: the superclass turns down/up into the click.
        return super.onTouchEvent(event);
    }

    public final void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the slop starts a drag. With a slop of 8, a 10 px sideways move
                // starts it and a 5 px wobble does not.
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                        || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                    // Clears the press highlight, because this gesture will not end in a click.
                    setPressed(false);
                    // Stops ancestors such as scrolling containers from taking the rest of the
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
    }

    /** Moves the view from where the touch began, kept inside the parent. */
    public final void moveBy(float dx, float dy) {
        float x = downX + dx;
        float y = downY + dy;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Clamps to the parent: in a 1080 px wide parent a 200 px view gets x from 0 to 880. A
            // parent narrower than the view gives a negative upper bound, which max turns into 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
