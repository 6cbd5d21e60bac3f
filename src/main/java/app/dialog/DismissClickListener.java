/*
 * Closes the TypeEditDialog it was built with on any click, and does nothing else.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    private final TypeEditDialog dialog;

    public DismissClickListener(TypeEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
