/*
 * When the order popup closes, resets the last long-pressed row's background to layer_bottom; it
 * does nothing if no row has been pressed yet.
 */
package app.ui.worker;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final WorkerOrderAdapter owner;

    public PopupDismissListener(WorkerOrderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.viewHolder != null) {
            owner.viewHolder.itemView.setBackgroundResource(R.drawable.layer_bottom);
        }
    }
}
