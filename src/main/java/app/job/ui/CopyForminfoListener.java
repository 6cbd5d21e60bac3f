/*
 * Click handler on the job detail screen that puts the loaded job's form info on the system
 * clipboard as plain text, then confirms with a short toast.
 */
package app.job.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.job.JobDetailActivity;

import app.util.ToastUtils;

public class CopyForminfoListener implements View.OnClickListener {
    public final JobDetailActivity activity;
    public CopyForminfoListener(JobDetailActivity act){
        this.activity=act;
    }

    @Override
    public void onClick(View v)
    {
        // Before the job has loaded there is nothing to copy, so the click is ignored with no
        // message.
        if (activity.job == null) return;
        ClipboardManager cmb = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "data" only describes the clip; the copied text is whatever getForminfo
        // returns.
        ClipData clipData = ClipData.newPlainText("data", activity.job.getForminfo());
        cmb.setPrimaryClip(clipData);
        ToastUtils.showToast(activity, activity.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
