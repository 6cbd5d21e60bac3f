/*
 * Restore-defaults button handler; it only forwards the tap to
 * NounSettingActivity.showRestoreConfirm with the activity it holds.
 */
package app.setting;

import android.view.View;

import com.galvabex.laowu.activity.setting.NounSettingActivity;

/**
 * The "restore defaults" button of the noun settings: asks for confirmation first.
 */
public class NounRefreshListener implements View.OnClickListener {

    /**
     * Kept only so it can be passed to the static call.
     */
    public final NounSettingActivity activity;

    public NounRefreshListener(NounSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NounSettingActivity.showRestoreConfirm(activity);
    }
}
