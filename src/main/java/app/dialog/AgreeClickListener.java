/*
 * Handles the agree button of a TermsDialog: when an agree listener is set, it stores acceptance
 * and opens the index screen, and the dialog is dismissed either way.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.activity.MainActivity;

import app.ui.MainEventListener;
import app.util.UserPrefs;

public class AgreeClickListener implements View.OnClickListener {
    public final TermsDialog dialog;

    public AgreeClickListener(TermsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.agreeListener != null) {
            // The listener is cast to MainEventListener to reach its activity's prefs, and
            // main_term is committed before the index screen is launched.
            UserPrefs userSession = ((MainEventListener)dialog.agreeListener).activity.userSession;
            userSession.editor.putBoolean("main_term", true);
            userSession.editor.commit();
            MainActivity.launchIndex(((MainEventListener)dialog.agreeListener).activity);
        }

        dialog.dismiss();
    }
}
