/*
 * Handles the copy entry of a job's long-press menu. It asks for confirmation before copying the
 * selected job when that job's day comes before today, and otherwise shows a short toast.
 */
package app.job.ui;

import c.t.t;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import java.util.Date;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

public class CopyMenuClickListener implements View.OnClickListener {
    private final JobListAdapter controller;

    public CopyMenuClickListener(JobListAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Date jobDate = t.G0(controller.job.getDay());
        Date today = t.H();
        // A day that t.G0 turns into null is treated like a past one. refreshHeader reads daysFrom
        // so that a negative result means the first date lies before the second, so only earlier
        // jobs get the prompt.
        if (jobDate == null || t.daysFrom(jobDate, today) < 0) {
            // The id is read now because the next long press replaces controller.job while this
            // dialog may still be open.
            String jobId = controller.job.getJobid();
            String message = controller.context.getString(R.string.confirm_copy_job).replace("{date}", t.displayDate(today));
            ConfirmDialog alert = new ConfirmDialog(controller.context, message);
            alert.confirmListener = new JobCopyConfirm(controller, jobId);
            alert.show();
            controller.popupWindow.dismiss();
        } else {
            ToastUtils.showToast(controller.context, controller.context.getString(R.string.not_need_copy_current), Toast.LENGTH_SHORT);
        }
    }
}
