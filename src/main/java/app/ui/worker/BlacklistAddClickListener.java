/*
 * Opens the add-to-blacklist dialog of BlacklistActivity, creating it and its
 * BlacklistDialogCallback on first use and reusing it afterwards.
 */
package app.ui.worker;

import android.view.View;

import app.dialog.BlacklistSetDialog;

import com.galvabex.laowu.activity.worker.BlacklistActivity;

public class BlacklistAddClickListener implements View.OnClickListener {

    public final BlacklistActivity activity;

    public BlacklistAddClickListener(BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new BlacklistSetDialog(activity);
            activity.loadingDialog.listener = new BlacklistDialogCallback(activity);
        }
        // The reused dialog keeps its old input, so all three fields are cleared before each show.
        activity.loadingDialog.nameEdit.setText("");
        activity.loadingDialog.idCardEdit.setText("");
        activity.loadingDialog.reasonEdit.setText("");
        activity.loadingDialog.show();
    }
}
