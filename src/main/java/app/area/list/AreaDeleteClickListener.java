/*
 * Handles the popup's delete item. It reads the id of adapter.selectedArea, opens a ConfirmDialog
 * whose listener will post the deletion, and dismisses the popup.
 */
package app.area.list;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

public class AreaDeleteClickListener implements View.OnClickListener{
    private final AreaAdapter adapter;

    public AreaDeleteClickListener(AreaAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The id is captured here, so a later menu click that changes selectedArea does not change
        // which area this confirmation deletes.
        String areaid = adapter.selectedArea.getAreaid();

        String confirmMessage = adapter.context.getString(R.string.confirm_del_area);
        ConfirmDialog confirmDialog = new ConfirmDialog(adapter.context, confirmMessage);
        confirmDialog.confirmListener = new AreaDeleteConfirmListener(adapter, areaid);
        confirmDialog.show();
        adapter.popupWindow.dismiss();
    }
}
