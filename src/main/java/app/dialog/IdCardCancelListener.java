/*
 * Closes its IdCardDialog when cancel is clicked, discarding the typed fields without calling the
 * listener.
 */
package app.dialog;

import android.view.View;

public class IdCardCancelListener implements View.OnClickListener {
    public final IdCardDialog dialog;

    public IdCardCancelListener(IdCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
