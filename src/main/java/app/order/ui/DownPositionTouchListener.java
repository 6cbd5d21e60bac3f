/*
 * Records where a touch went down in the adapter's pageIndex (raw x) and selectedRow (raw y).
 * Either value is reset to -1 once the finger moves more than 5 pixels along that axis, which lets
 * OrderItemLongClickListener tell a still press from a drag.
 */
package app.order.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class DownPositionTouchListener implements View.OnTouchListener {
  public final RemindListAdapter holder;

  public DownPositionTouchListener(RemindListAdapter holder) {
    this.holder = holder;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case android.view.MotionEvent.ACTION_DOWN:
        holder.pageIndex = (int) event.getRawX();
        holder.selectedRow = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        // Example: a touch down at x=100 that moves to x=106 differs by 6, which is more than 5,
        // so pageIndex becomes -1 and stays there until the next down.
        if (holder.pageIndex != -1 && Math.abs(currentX - holder.pageIndex) > 5)
          holder.pageIndex = -1;
        if (holder.selectedRow != -1 && Math.abs(currentY - holder.selectedRow) > 5)
          holder.selectedRow = -1;
        break;
      default:
        break;
    }
    // Returning false leaves the event unconsumed, so the view's own click and long-click handling
    // still runs.
    return false;
  }
}
