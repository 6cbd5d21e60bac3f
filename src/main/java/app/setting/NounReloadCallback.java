/*
 * Confirm listener that ignores the dialog's content and calls
 * NounSettingActivity.requestRestoreDefault with its activity, so the restore runs only after the
 * user confirms.
 */
package app.setting;

import com.galvabex.laowu.activity.setting.NounSettingActivity;

import app.dialog.ConfirmDialog;

/**
 * Confirmed restore: asks the server to drop the company's own nouns.
 */
public class NounReloadCallback implements ConfirmDialog.ConfirmListener {

    public final NounSettingActivity activity;

    public NounReloadCallback(NounSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String content) {
        NounSettingActivity.requestRestoreDefault(activity);
    }
}
