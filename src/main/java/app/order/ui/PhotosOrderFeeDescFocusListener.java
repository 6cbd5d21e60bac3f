/*
 * When the field gains focus, looks up a cached fee for the job typed on PhotosOrderEditActivity
 * by sending a GET request along with the activity's handler. The job name is read from jobEdit,
 * not from the view whose focus changed, and the view argument is never used. The name is
 * URL-encoded into a jobname parameter and joined to the fee cache path by t.apiUrl.
 */
package app.order.ui;

import c.t.t;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.util.NetworkClient;

/**
 * 职业输入框焦点改变事件处理类
 */
public class PhotosOrderFeeDescFocusListener implements View.OnFocusChangeListener {
    public final PhotosOrderEditActivity activity;

    public PhotosOrderFeeDescFocusListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The fee lookup runs only when the field gains focus with text already in it. An empty
        // field or a focus loss sends no request.
        if (hasFocus) {
            if (!TextUtils.isEmpty(activity.jobEdit.getText())) {
                // The text is read after the empty check, so only non-empty content is ever
                // encoded.
                String jobName = activity.jobEdit.getText().toString();
                try {
                    // URL-encoding keeps spaces, ampersands and non-ASCII job names from breaking
                    // the query string. UTF-8 is always supported, so the catch below should not
                    // run in practice.
                    String params = "jobname=" + URLEncoder.encode(jobName, "UTF-8");
                    // Example: the job name a b&c is sent as jobname=a+b%26c, because URLEncoder
                    // turns a space into + and & into %26.
                    NetworkClient.getInstance().sendGet(
                            t.apiUrl("/job/fee_cache.php", params), 2,
                            activity.handler);
                } catch (UnsupportedEncodingException e) {
                    // On failure only the stack trace is printed, and no request goes out.
                    e.printStackTrace();
                }
            }
        }
    }
}
