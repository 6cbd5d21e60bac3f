/*
 * Lets the user change a channel's name, contact and mobile. onCreate fetches the current record
 * with a GET tagged as message 0, and handleChannelInfo fills the edit boxes. Submit taps go to
 * ChannelSaveClickListener, and ChannelEditHandler treats message 1 as the save reply. On success
 * it shows a toast, broadcasts CHANNEL_EDIT with the Channel decoded from the reply so the detail
 * and list screens can update in place, and closes; otherwise it shows the server's message.
 */
package com.galvabex.laowu.activity.channel;

import shared.helper.Helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Channel;

import app.ui.BaseActivity;
import app.channel.list.ChannelSaveClickListener;
import app.util.NetworkClient;
import app.util.ToastUtils;
import app.dialog.UploadProgressDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChannelEditActivity extends BaseActivity {

    public ChannelEditHandler handler;
    /**
     * Dismissed and nulled both when the save reply arrives and in onDestroy; the null check lets
     * either run first without a second dismiss.
     */
    public UploadProgressDialog progressDialog;
    public String channelId;
    public Channel channel;
    public EditText nameEdit;
    public EditText contactEdit;
    public EditText mobileEdit;
    /**
     * Re-enabled when the save reply arrives, whatever the outcome.
     */
    public LinearLayout submitLayout;

    public static class ChannelEditHandler extends Handler {
        public final WeakReference<ChannelEditActivity> activityRef;

        public ChannelEditHandler(Looper looper, ChannelEditActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 is the initial load and is handed to the static helper.
                    handleChannelInfo(activityRef.get(), (String) msg.obj);
                    break;
                case 1:
                    String result = (String) msg.obj;
                    // The button and the dialog are reset before parsing, so the user can retry
                    // even if the reply is an error or bad JSON.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    if (!result.equals("error")) {
                        try {
                            JSONObject jRet = new JSONObject(result);
                            // optInt returns 0 when ret is missing, which leads to the message
                            // toast instead of an exception.
                            int ret = jRet.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);

                                String channelStr = jRet.optString("channelInfo");
                                // The broadcast carries the Channel decoded from the reply, not
                                // the text in the edit boxes.
                                Channel channel = new Gson().fromJson(channelStr, Channel.class);

                                Intent intent = new Intent();
                                intent.setAction("CHANNEL_EDIT");
                                intent.putExtra("channel", channel);
                                // Sent before finish so the screens registered for CHANNEL_EDIT
                                // update while this one closes.
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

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

    /**
     * Same parsing as the detail screen's load: an error reply is skipped, ret must be 1, and
     * channelInfo is decoded into activity.channel before the three boxes are filled. Any
     * exception, including a missing ret, is printed, and the boxes stay as they were.
     */
    public static void handleChannelInfo(ChannelEditActivity activity, String result) {
        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject jRet = new JSONObject(result);
                int ret = jRet.getInt("ret");
                if (ret == 1) {
                    String channelStr = jRet.optString("channelInfo");
                    activity.channel = new Gson().fromJson(channelStr, Channel.class);

                    activity.nameEdit.setText(activity.channel.getName());

                    activity.contactEdit.setText(activity.channel.getContact());

                    activity.mobileEdit.setText(activity.channel.getMobile());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_edit);

        // Created before the GET below, which names it as the reply target.
        handler = new ChannelEditHandler(getMainLooper(), this);

        channelId = getIntent().getStringExtra("channelid");

        nameEdit = (EditText) findViewById(R.id.name);
        contactEdit = (EditText) findViewById(R.id.contact);
        mobileEdit = (EditText) findViewById(R.id.mobile);

        submitLayout = (LinearLayout) findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new ChannelSaveClickListener(this));

        //load
        String url = Helpers.appendAndBuildUrl(Helpers.newBuilder("channelid="), channelId, "/channel/info.php");

        // The load request uses code 0, the branch that calls handleChannelInfo.
        NetworkClient.getInstance().sendGet(url, 0, handler);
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
