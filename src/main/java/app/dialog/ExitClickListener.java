/*
 * Handles the exit button of a TermsDialog: when a cancel listener is set, it finishes that
 * listener's activity, and it always dismisses the dialog.
 */
package app.dialog;

import android.view.View;

import app.ui.MainActionListener;

public class ExitClickListener implements View.OnClickListener {
    public final TermsDialog dialog;

    public ExitClickListener(TermsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.cancelListener != null) {
            ((MainActionListener)dialog.cancelListener).activity.finish();
        }

        dialog.dismiss();
    }
}
