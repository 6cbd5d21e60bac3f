/*
 * Closes the reader screen once the user accepts the confirmation dialog; the dialog's result
 * string is ignored.
 */
package app.order.ui;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.activity.order.ReaderActivity;

public class FinishOrderCallback implements ConfirmDialog.ConfirmListener {

    private final ReaderActivity activity;

    public FinishOrderCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String result) {
        activity.finish();
    }
}
