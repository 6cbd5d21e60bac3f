/*
 * Tracks where a press on a list item started and writes the raw screen X into holder.pageIndex
 * and the raw Y into holder.pageSize. OrderLongClickListener reads both fields to place its popup,
 * and skips the popup when either is -1.
 */
package app.order.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 记录触控位置的监听器，长按时据此定位弹出菜单。
 * 除了更新记录的坐标外始终返回 false，确保其他监听器继续工作。
 */
public class ListItemTouchListener implements View.OnTouchListener
{
    public final OrderListAdapter holder;

    public ListItemTouchListener(OrderListAdapter holder)
    {
        this.holder = holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            // 记录手指按下的位置
            case MotionEvent.ACTION_DOWN:
                // These are raw screen coordinates, not view-relative ones, so they can be used
                // directly as the popup position.
                holder.pageIndex = (int) event.getRawX();
                holder.pageSize = (int) event.getRawY();
                break;
            // 如果手指移动超过阈值，则清除记录，防止误判
            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                // Each axis is cleared on its own once drift exceeds 5 px. For example, down at
                // (100,200) and move to (104,210) keeps X at 100 but sets Y to -1. A cleared axis
                // stays -1 until the next ACTION_DOWN.
                if (holder.pageIndex != -1 && Math.abs(x - holder.pageIndex) > 5)
                {
                    holder.pageIndex = -1;
                }
                if (holder.pageSize != -1 && Math.abs(y - holder.pageSize) > 5)
                {
                    holder.pageSize = -1;
                }
                break;
        }
        return false;
    }
}
