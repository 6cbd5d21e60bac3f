/*
 * Lets the worker details screen start blacklisting a worker: a tap closes any open popup, then
 * opens the reason dialog for the worker's ID card unless the worker is already blacklisted or has
 * no card number.
 */
package app.client.core.activity.worker;

import android.view.View;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

/**
 * 工人详情“加入黑名单”按钮：工人还不在黑名单时，弹出填写原因的对话框
 */
public class WorkerBlacklistAddClickListener implements View.OnClickListener {

    public final WorkerInfoActivity activity;

    public WorkerBlacklistAddClickListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the checks, so it closes even when the tap goes no further.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        // An already blacklisted worker shows the button greyed out; a tap does nothing.
        if (activity.isBlacklisted || activity.idcard == null) {
            return;
        }
        WorkerInfoActivity.showBlacklistReasonDialog(activity, activity.idcard);
    }
}
