/*
 * Handles the OK button of the forced-logout alert: it opens LoginActivity from the activity
 * stored in the ForcedLogoutRunnable that built the alert, then finishes that activity so it
 * leaves the back stack.
 */
package app.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvabex.laowu.activity.login.LoginActivity;

public class ForcedLogoutOkListener implements DialogInterface.OnClickListener {

    public final ForcedLogoutRunnable runnable;

    public ForcedLogoutOkListener(ForcedLogoutRunnable runnable) {

        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(runnable.activity, LoginActivity.class);
        runnable.activity.startActivity(intent);
        runnable.activity.finish();
    }
}
