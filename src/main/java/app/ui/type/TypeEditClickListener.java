/*
 * Handles the Edit entry of the type popup by opening a TypeEditDialog for adapter.selectedType
 * within the adapter's module, then closing the shared popup.
 */
package app.ui.type;

import android.view.View;

import com.galvabex.laowu.model.Type;

import app.dialog.TypeEditDialog;

public class TypeEditClickListener implements View.OnClickListener {

    public final TypeAdapter adapter;

    public TypeEditClickListener(TypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Type type = adapter.selectedType;
        TypeEditDialog dialog = new TypeEditDialog(adapter.context, type, adapter.module);
        dialog.show();
        adapter.popupMenu.dismiss();
    }
}
