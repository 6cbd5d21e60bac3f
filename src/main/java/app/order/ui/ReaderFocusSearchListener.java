/*
 * When the job input gains focus, closes the job, supplier and channel popups. If the field
 * already has text, it also asks the server for that job's cached fee with request code 2 and
 * delivers the reply to the activity's handler.
 */
package app.order.ui;

import c.t.t;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.util.NetworkClient;

/**
 * 职业输入框焦点事件处理类
 */
public class ReaderFocusSearchListener implements View.OnFocusChangeListener {
    public final ReaderActivity activity;

    public ReaderFocusSearchListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            ReaderActivity.hidePopupsForJob(activity);

            activity.dismissSupplierPopups();
            activity.dismissChannelPopups();

            // The fee lookup runs only if the job field already holds text. The request is the
            // same one PhotosOrderFeeDescFocusListener sends.
            if (!TextUtils.isEmpty(activity.jobEdit.getText())) {
                String jobName = activity.jobEdit.getText().toString();
                try {
                    // The job name is URL-encoded as UTF-8 so that spaces and non-ASCII characters
                    // survive in the query. Every Java platform supports UTF-8, so the catch below
                    // is not reached in practice.
                    String params = "jobname=" + URLEncoder.encode(jobName, "UTF-8");
                    NetworkClient.getInstance().sendGet(
                            t.apiUrl("/job/fee_cache.php", params), 2,
                            activity.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
