/*
 * Closes its HintDialog when the ensure button is clicked and does nothing else.
 */
package app.dialog;

import android.view.View;

public class HintOkListener implements View.OnClickListener {
    public final HintDialog dialog;

    public HintOkListener(HintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
