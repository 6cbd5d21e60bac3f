/*
 * Shows a non-cancelable alert on the stored activity saying the account was signed in elsewhere;
 * its OK button runs ForcedLogoutOkListener. NetworkClient.forceLogout posts it to the main
 * looper.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;

public class ForcedLogoutRunnable implements Runnable {

    public final Activity activity;

    public ForcedLogoutRunnable(NetworkClient client, Activity context) {

        this.activity = context;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        builder.setMessage("您的账号已在其他终端登录，请重新登录！");
        builder.setCancelable(false);

        builder.setPositiveButton("确定", new ForcedLogoutOkListener(this));
        builder.setNegativeButton("", null);

        builder.create().show();
    }
}
