/*
 * Handles the Delete entry of the type popup: it asks for confirmation about adapter.selectedType
 * and then closes the popup.
 */
package app.ui.type;

import android.view.View;

import app.dialog.ConfirmDialog;

import com.galvabex.laowu.R;

public class TypeDeleteClickListener implements View.OnClickListener {

    public final TypeAdapter adapter;

    public TypeDeleteClickListener(TypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The type code is copied now into the confirm listener, so a later menu tap on another
        // row cannot change which type gets deleted.
        String type = String.valueOf(adapter.selectedType.getType());
        String msg = adapter.context.getString(R.string.confirm_del_type);
        ConfirmDialog dialog = new ConfirmDialog(adapter.context, msg);
        dialog.confirmListener = new TypeDeleteConfirmListener(adapter, type);
        dialog.show();
        adapter.popupMenu.dismiss();
    }
}
