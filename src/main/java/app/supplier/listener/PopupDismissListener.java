/*
 * Restores a row's normal background when the long-press popup closes, undoing the shape_eee_rect
 * highlight that the long-press listener applied.
 */
package app.supplier.listener;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;

/*********************************
 * CLASS POPUP WINDOW DISMISS
 *********************************/
public class PopupDismissListener implements PopupWindow.OnDismissListener{

    public final SupplierAdapter parent;

    /**
     * Constructor
     * @param parent SupplierAdapter
     */
    public PopupDismissListener(SupplierAdapter parent) {
        this.parent = parent;
    }

    /**
     * The onDismiss listener
     */
    @Override
    public void onDismiss() {
        RecyclerView.ViewHolder targetHolder = parent.selectedHolder;
        // The holder stays set after dismissal, and the check only matters before any row has been
        // long-pressed.
        if(targetHolder != null) {
            targetHolder.itemView.setBackgroundResource(R.drawable.layer_bottom);
        }
    }
}
