/*
 * Collects a new channel's name, contact and mobile and reports the server's answer. Submit taps
 * go to ChannelSubmitListener, and ChannelNewHandler takes message 1 as the reply. The handler
 * re-enables the button and closes any progress dialog. Then, on success, it shows a toast,
 * broadcasts CHANNEL_ADD, clears the fields and finishes; otherwise it shows the server's message.
 */
package com.galvabex.laowu.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.ui.BaseActivity;
import app.channel.list.ChannelSubmitListener;
import app.util.ToastUtils;
import app.dialog.UploadProgressDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChannelNewActivity extends BaseActivity {

    public ChannelNewHandler handler;
    /**
     * Closed and nulled both by the reply and by onDestroy; the null check keeps it to a single
     * dismiss.
     */
    public UploadProgressDialog progressDialog;
    public EditText nameEdit, contactEdit, mobileEdit;
    public LinearLayout submitLayout;

    /**
     * Bound to the main looper and holding the activity weakly, so a reply that arrives after the
     * activity is gone is dropped.
     */
    public static class ChannelNewHandler extends Handler {
        public final WeakReference<ChannelNewActivity> activityRef;

        public ChannelNewHandler(Looper looper, ChannelNewActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelNewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only code 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // The button is re-enabled before parsing, so a bad reply still lets the user
                    // submit again.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    if (!result.equals("error")) {
                        try {
                            JSONObject jRet = new JSONObject(result);
                            // A missing ret reads as 0 and leads to the message toast, which may
                            // then show empty text.
                            int ret = jRet.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);

                                Intent intent = new Intent();
                                intent.setAction("CHANNEL_ADD");
                                // The broadcast carries no extras; the list screen answers
                                // CHANNEL_ADD with a full refresh.
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                                activity.nameEdit.setText("");
                                activity.contactEdit.setText("");
                                activity.mobileEdit.setText("");

                                activity.finish();
                            } else {
                                ToastUtils.showToast(activity, jRet.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_new);

        // The main looper keeps handleMessage on the UI thread, where it changes views and the
        // dialog.
        handler = new ChannelNewHandler(getMainLooper(), this);

        nameEdit = (EditText) findViewById(R.id.name);
        contactEdit = (EditText) findViewById(R.id.contact);
        mobileEdit = (EditText) findViewById(R.id.mobile);

        submitLayout = (LinearLayout) findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new ChannelSubmitListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps an open dialog from being left attached to a destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
