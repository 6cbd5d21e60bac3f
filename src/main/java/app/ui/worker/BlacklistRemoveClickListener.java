/*
 * Click handler for the remove-from-blacklist item in a worker's detail menu. It closes the worker
 * activity's popup, then asks for confirmation only when the activity marks the worker as
 * blacklisted and knows the worker's id card. Confirming runs a WorkerActionListener built with
 * that activity and id card.
 */
package app.ui.worker;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import app.dialog.ConfirmDialog;

/**
 * 工人详情“移出黑名单”按钮：确认后发送“黑名单移除”请求
 */
public class BlacklistRemoveClickListener implements View.OnClickListener {

    public final WorkerInfoActivity activity;

    public BlacklistRemoveClickListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is closed before the checks, so it closes even when nothing can be removed.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        // Only a blacklisted worker can be removed from the blacklist.
        if (!activity.isBlacklisted || activity.idcard == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_del_blacklist));
        // The id card read at this moment is given to the listener, so the confirmation acts on
        // the worker shown when the item was tapped.
        dialog.confirmListener = new WorkerActionListener(activity, activity.idcard);
        dialog.show();
    }
}
