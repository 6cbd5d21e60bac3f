/*
 * Opens the shared row menu for one area. Each click records its area as adapter.selectedArea and
 * builds adapter.popupWindow once from popup_menu1, with delete and edit handlers. It then
 * positions the popup against the clicked view through AreaAdapter.showPopup.
 */
package app.area.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Area;

public class AreaMenuClickListener implements View.OnClickListener{
    private final AreaAdapter adapter;
    private final Area area;

    public AreaMenuClickListener(AreaAdapter adapter, Area area){
        this.adapter = adapter;
        this.area = area;
    }

    @Override
    public void onClick(View view) {
        // Set before the popup is shown, so the delete and edit items act on this row.
        adapter.selectedArea = area;

        // The popup and its item listeners are created once per adapter; the listeners read
        // selectedArea when clicked instead of capturing an area.
        if(adapter.popupWindow == null){
            View popupView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_menu1, null);
            LinearLayout layout_del = popupView.findViewById(R.id.layout_del);
            layout_del.setOnClickListener(new AreaDeleteClickListener(adapter));
            LinearLayout layout_edit = popupView.findViewById(R.id.layout_edit);
            layout_edit.setOnClickListener(new AreaEditClickListener(adapter));

            int width_px = t.dpToPx(adapter.context, 120.0F);
            // The height is WRAP_CONTENT, which is why AreaAdapter.showPopup measures the content
            // before choosing to place the popup above or below.
            adapter.popupWindow = new PopupWindow(popupView, width_px, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            adapter.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            adapter.popupWindow.setFocusable(true);
            adapter.popupWindow.setOutsideTouchable(true);
            adapter.popupWindow.setTouchable(true);
            adapter.popupWindow.setContentView(popupView);
        }

        showPopup(view);
    }

    private void showPopup(View view){
        adapter.showPopup(view);
    }
}
