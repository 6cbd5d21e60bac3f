package app.supplier.listener;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Supplier;

/*********************************
 * CLASS SUPPLIER LONG PRESS LISTENER
 *********************************/
public class SupplierLongPressListener implements View.OnLongClickListener{

    /**
     * SupplierLongPressListener: opens the edit/delete popup at the press point and highlights the
     * pressed row.
     */
    public final SupplierAdapter parent;
    public final Supplier supplier;
    public final SupplierAdapter.SupplierViewHolder holder;

    /**
     * Constructor
     *
     * @param parent SupplierAdapter
     * @param supplier Supplier
     * @param holder SupplierViewHolder
     */
    public SupplierLongPressListener(SupplierAdapter parent, Supplier supplier, SupplierAdapter.SupplierViewHolder holder) {
        this.parent = parent;
        this.supplier = supplier;
        this.holder = holder;
    }


    /**
     * The onLongClick is fired when the user presses the item for a long time
     *
     * @param view View
     * @return boolean
     */
    @Override
    public boolean onLongClick(View view) {

        // Test if there is a touch motion
        if(parent.touchX == -1 || parent.touchY == -1)
            return true;

        // Change the select supplier
        parent.selectedSupplier = supplier;
        // The selected supplier and holder are saved on the adapter because the shared popup's
        // menu listeners and the dismiss listener read them from there.
        parent.selectedHolder = holder;

        // Show the popup window
        if (parent.popupWindow == null) {

            View popView = LayoutInflater.from(parent.context).inflate(R.layout.popup_menu1, null);

            // Delete menu
            LinearLayout deleteLayout = popView.findViewById(R.id.layout_del);
            deleteLayout.setOnClickListener(new DeleteMenuClick(parent));

            // Edit menu
            LinearLayout editLayout = popView.findViewById(R.id.layout_edit);
            editLayout.setOnClickListener(new EditMenuClick(parent));

            // Get the width
            int popWidth = t.dpToPx(parent.context, 120.0f);

            // Define the popup window
            parent.popupWindow = new PopupWindow(popView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            parent.popupWindow.setOnDismissListener(new PopupDismissListener(parent));
            // Without a background drawable, touches outside the popup would not dismiss it.
            parent.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            parent.popupWindow.setFocusable(true);
            parent.popupWindow.setOutsideTouchable(true);
            parent.popupWindow.setTouchable(true);
            parent.popupWindow.setContentView(popView);
        }

        // The highlight is undone by PopupDismissListener, which restores layer_bottom.
        parent.selectedHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
        t.showPopupAt(parent.popupWindow, view, parent.touchX, parent.touchY);

        // By returning true, the onClick won't be fired
        return true;
    }

}
