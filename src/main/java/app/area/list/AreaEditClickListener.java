/*
 * Handles the popup's edit item by opening an AreaEditDialog for adapter.selectedArea and then
 * dismissing the shared popup.
 */
package app.area.list;

import android.view.View;

import com.galvabex.laowu.model.Area;

import app.dialog.AreaEditDialog;

public class AreaEditClickListener implements View.OnClickListener {
    private final AreaAdapter adapter;

    public AreaEditClickListener(AreaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Area area = adapter.selectedArea;

        AreaEditDialog areaEditDialog = new AreaEditDialog(adapter.context, area);
        areaEditDialog.show();
        adapter.popupWindow.dismiss();
    }
}
