/*
 * When the job input on the order edit screen gains focus and already holds text, sends a GET for
 * /job/fee_cache.php with the job name, passing 2 and the activity's handler for the reply.
 */
package app.order.ui;

import c.t.t;

import android.text.TextUtils;
import android.view.View;

import app.util.NetworkClient;
import com.galvabex.laowu.activity.order.OrderEditActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JobNameFocusListener implements View.OnFocusChangeListener {
    public final OrderEditActivity activity;
    public JobNameFocusListener(OrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            if(!TextUtils.isEmpty(activity.jobInput.getText())) {
                String jobName = activity.jobInput.getText().toString();
                try {
                    // The name is URL-encoded as UTF-8 so that spaces and non-ASCII characters
                    // such as Chinese job names stay intact in the query string. Java always
                    // supports UTF-8, so the checked exception cannot occur here, but it still has
                    // to be caught.
                    String params = "jobname=" + URLEncoder.encode(jobName, "UTF-8");
                    NetworkClient.getInstance().sendGet(t.apiUrl("/job/fee_cache.php", params), 2, activity.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
