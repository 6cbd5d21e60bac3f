/*
 * Shows one channel's name, contact and mobile, loads them from the server, and refreshes them on
 * pull-to-refresh or after an edit broadcast. onCreate wires the views, starts loadChannel and
 * then registers for CHANNEL_EDIT. loadChannel sends a GET, and its reply comes back as message 0
 * on ChannelDetailHandler, which parses the JSON into channel and fills the three text views. The
 * receiver takes an edited Channel straight from the broadcast, or reloads from the server when
 * that extra is missing, so both paths write the same field and views.
 */
package com.galvabex.laowu.activity.channel;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Channel;

import app.ui.BaseActivity;
import app.channel.list.ChannelDetailBackListener;
import app.channel.list.ChannelDetailEditClickListener;
import app.util.NetworkClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChannelDetailActivity extends BaseActivity {

    /**
     * Created on the main looper, so handleMessage always runs on the UI thread, whatever thread
     * posts to it.
     */
    public ChannelDetailHandler handler;
    /**
     * Read from the channelid intent extra and used as the only key in the info request.
     */
    public String channelId;
    public Channel channel;
    public TextView nameView;
    public TextView contactView;
    public TextView mobileView;
    public MySwipeRefreshLayout swipeRefresh;
    /**
     * Set true when a request is sent and false when its reply arrives, whether or not the reply
     * is an error.
     */
    public boolean loading = false;

    public static class ChannelDetailHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a closed activity alive; once the reference
         * is cleared, the message does nothing.
         */
        public final WeakReference<ChannelDetailActivity> activityRef;

        public ChannelDetailHandler(Looper looper, ChannelDetailActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                String result = (String) msg.obj;
                // The busy state is cleared before parsing, so a failed or malformed reply still
                // stops the spinner.
                activity.loading = false;
                activity.swipeRefresh.setRefreshing(false);
                // A reply equal to the text error is skipped; a null reply fails this equality and
                // goes on to parsing, where the exception is caught.
                if (!TextUtils.equals(result, "error")) {
                    try {
                        JSONObject jRet = new JSONObject(result);
                        // getInt throws when ret is absent or not numeric, which lands in the
                        // catch and leaves the views unchanged; any ret other than 1 is also
                        // ignored.
                        int ret = jRet.getInt("ret");
                        if (ret == 1) {
                            String channelStr = jRet.optString("channelInfo");
                            // Gson decodes the channelInfo text into the model that the three
                            // views read from.
                            activity.channel = new Gson().fromJson(channelStr, Channel.class);

                            activity.nameView.setText(activity.channel.getName());

                            activity.contactView.setText(activity.channel.getContact());

                            activity.mobileView.setText(activity.channel.getMobile());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public BroadcastReceiver channelEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // c is 0 only when both the hash test and the equals test pass; any other action
            // leaves it at 65535, and nothing happens.
            char c = (action.hashCode() == -2029704218 && action.equals("CHANNEL_EDIT")) ? (char) 0 : (char) 65535;
            if (c == 0) {
                // An edit that carries the saved Channel updates the screen without a round trip;
                // without it, the screen falls back to a fresh load.
                Channel channel = (Channel) intent.getSerializableExtra("channel");
                if (channel != null) {
                    ChannelDetailActivity.this.channel = channel;

                    nameView.setText(channel.getName());

                    contactView.setText(channel.getContact());

                    mobileView.setText(channel.getMobile());
                }
                else {
                    ChannelDetailActivity.this.loadChannel();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        // The handler must exist before loadChannel runs, since the request names it as the reply
        // target.
        handler = new ChannelDetailHandler(getMainLooper(), this);
        channelId = getIntent().getStringExtra("channelid");

        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new ChannelDetailBackListener(this));

        nameView = (TextView) findViewById(R.id.name);
        contactView = (TextView) findViewById(R.id.contact);
        mobileView = (TextView) findViewById(R.id.mobile);

        LinearLayout editLayout = (LinearLayout) findViewById(R.id.layout_edit);
        editLayout.setOnClickListener(new ChannelDetailEditClickListener(this));

        //load
        loadChannel();

        // Registered after the first load is started; the same receiver object is removed in
        // onDestroy so the broadcast manager keeps no reference to a destroyed activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANNEL_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(channelEditReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(channelEditReceiver);
    }

    public final void loadChannel() {
        loading = true;

        // The request is built from the channelid= prefix, the id and the info path; message code
        // 0 tells the handler which branch to run.
        String url = Helpers.appendAndBuildUrl(Helpers.newBuilder("channelid="), channelId, "/channel/info.php");

        NetworkClient.getInstance().sendGet(url, 0, handler);
    }
}
