/*
 * Puts a reminder row's normal background back when its popup closes; it reads the adapter's
 * viewHolder only at dismiss time, so one listener serves whichever row was tinted.
 */
package app.order.ui;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;

/**
 * 更多状态弹窗消失后恢复List item原状
 *
 */
public class RemindPopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Only the viewHolder field of this adapter is read, and only when the popup closes.
     */
    private final RemindListAdapter holder;

    public RemindPopupDismissListener(RemindListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        // The row tinted while the popup was open gets its normal background back; it is skipped
        // if no row is kept.
        if (holder.viewHolder != null) {
            holder.viewHolder.itemView.setBackgroundResource(R.drawable.layer_bottom);
        }
    }
}
