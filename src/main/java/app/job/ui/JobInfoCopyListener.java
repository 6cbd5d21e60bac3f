/*
 * Copies the job's getForminfo() text to the system clipboard as plain text labelled "data", then
 * confirms with a short toast. The clipboard service comes from the application context, while the
 * toast uses the adapter's context.
 */
package app.job.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.model.Job;

import app.util.ToastUtils;

public class JobInfoCopyListener implements View.OnClickListener {
    private final JobListAdapter controller;
    private final Job job;

    public JobInfoCopyListener(JobListAdapter controller, Job job) {
        this.controller = controller;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager manager = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("data", job.getForminfo());
        manager.setPrimaryClip(data);

        ToastUtils.showToast(controller.context, controller.context.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
