package app.dialog;

import android.view.View;

/**
 * Click listener that dismisses the area edit dialog.
 */
public class DialogCancelListener implements View.OnClickListener {

    /**
     * Closes the dialog without submitting.
     */
    public final AreaEditDialog dialog;

    public DialogCancelListener(AreaEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
