package app.dialog;

import android.view.View;

/**
 * Click listener that dismisses the blacklist entry dialog.
 */
public class BlacklistSetCancelListener implements View.OnClickListener {

    /**
     * Closes the entry dialog without submitting anything.
     */
    public final BlacklistSetDialog dialog;

    public BlacklistSetCancelListener(BlacklistSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
