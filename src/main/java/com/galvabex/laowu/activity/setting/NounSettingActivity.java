/*
 * Shows the three noun settings (order, stat, job) as labels, loads the values that can be chosen
 * from the server, and restores the defaults on request. onCreate wires the row clicks to listener
 * objects, fills the labels from userSession and sends the config request with what-code 1. The
 * restore request uses what-code 2, and both answers come back through NounHandler on the main
 * looper. Whenever a SETTING_SELECT_COMPLETE local broadcast arrives, the labels are re-read, so
 * any sender of that action updates this screen. The receiver is registered in onCreate and
 * removed in onDestroy, and the two must stay paired.
 */
package com.galvabex.laowu.activity.setting;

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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import c.t.t;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.setting.NounJobPickListener;
import app.setting.NounOrderPickListener;
import app.setting.NounRefreshListener;
import app.setting.NounReloadCallback;
import app.setting.NounStatPickListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NounSettingActivity extends BaseActivity {

    /**
     * Created by requestRestoreDefault on first use and reused after that. NounHandler's restore
     * branch and onDestroy dismiss it and set it back to null.
     */
    public UploadProgressDialog loadingDialog;
    public NounHandler handler;

    /**
     * These stay empty until the config answer arrives and parseNounConfig appends the server's
     * values.
     */
    public List<String> orders = new ArrayList<>();
    public List<String> stats = new ArrayList<>();
    public List<String> jobs = new ArrayList<>();

    public TextView orderLabel, statLabel, jobLabel;

    /**
     * Only SETTING_SELECT_COMPLETE is handled, and null intents or actions are ignored.
     * NounHandler sends this same action after a successful restore, so both paths end in
     * refreshLabels.
     */
    public BroadcastReceiver settingSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "SETTING_SELECT_COMPLETE":
                        onSelectComplete(NounSettingActivity.this);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noun_setting);

        // The handler is bound to the main looper, so handleMessage runs on the UI thread and may
        // touch views directly.
        handler = new NounHandler(getMainLooper(), this);

        TextView restoreDefault = findViewById(R.id.restore);
        restoreDefault.setOnClickListener(new NounRefreshListener(this));

        LinearLayout orderLayout = findViewById(R.id.layout_order);
        orderLayout.setOnClickListener(new NounOrderPickListener(this));
        orderLabel = findViewById(R.id.order);

        LinearLayout statLayout = findViewById(R.id.layout_stat);
        statLayout.setOnClickListener(new NounStatPickListener(this));
        statLabel = findViewById(R.id.stat);

        LinearLayout jobLayout = findViewById(R.id.layout_job);
        jobLayout.setOnClickListener(new NounJobPickListener(this));
        jobLabel = findViewById(R.id.job);

        // The labels are filled from the saved settings before the network call, so they show
        // something even if the config request fails.
        refreshLabels();

        NetworkClient.getInstance().sendGet(t.apiUrl("/laowu/noun_config.php", ""), 1, handler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SETTING_SELECT_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingSelectReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the activity closes
        // while a restore request is still pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingSelectReceiver);
    }

    public static void onSelectComplete(NounSettingActivity activity) {
        activity.refreshLabels();
    }

    /**
     * Returns early on the literal "error" result. When "ret" is 1, the orders, stats and jobs
     * arrays are appended in order: for example {"ret":1,"orders":["a","b"],...} adds "a" then "b"
     * to orders. Any other ret value adds nothing. A missing key or bad JSON throws, is printed
     * and stops the parse, and arrays read before the failure keep their entries.
     */
    public static void parseNounConfig(NounSettingActivity activity, String result) {
        if (TextUtils.equals(result, "error"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("ret") == 1) {
                JSONArray ordersJsonArr = jsonObject.getJSONArray("orders");
                for (int i = 0; i < ordersJsonArr.length(); i++) {
                    String order = ordersJsonArr.getString(i);
                    activity.orders.add(order);
                }
                JSONArray statsJsonArr = jsonObject.getJSONArray("stats");
                for (int i = 0; i < statsJsonArr.length(); i++) {
                    String stat = statsJsonArr.getString(i);
                    activity.stats.add(stat);
                }
                JSONArray jobsJsonArr = jsonObject.getJSONArray("jobs");
                for (int i = 0; i < jobsJsonArr.length(); i++) {
                    String job = jobsJsonArr.getString(i);
                    activity.jobs.add(job);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label shows the saved value for its key, or a string resource when that value is
     * missing or empty. The job label falls back to R.string.form.
     */
    public final void refreshLabels() {
        HashMap<String, String> nounSetting = userSession.getNounSetting();
        String order = nounSetting.get("order");
        if (!TextUtils.isEmpty(order)) {
            orderLabel.setText(order);
        } else {
            orderLabel.setText(getString(R.string.order));
        }
        String stat = nounSetting.get("stat");
        if (!TextUtils.isEmpty(stat)) {
            statLabel.setText(stat);
        } else {
            statLabel.setText(getString(R.string.stat));
        }
        String job = nounSetting.get("job");
        if (!TextUtils.isEmpty(job)) {
            jobLabel.setText(job);
        } else {
            jobLabel.setText(getString(R.string.form));
        }
    }

    /**
     * Sends the request first, then shows a progress dialog that a touch outside does not close.
     * The dialog is built once and reused on later calls, and NounHandler case 2 dismisses it
     * whatever the result.
     */
    public static void requestRestoreDefault(NounSettingActivity activity) {
        NetworkClient.getInstance().sendGet(t.apiUrl("/laowu/noun_default.php", ""), 2, activity.handler);
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new UploadProgressDialog(activity, activity.getString(R.string.submitting),
                    R.drawable.upload_anim, R.style.DialogCustom);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
    }

    /**
     * Holds the activity weakly, so queued network answers don't keep a destroyed activity alive.
     * Once the activity is collected, messages are dropped unread.
     */
    public static class NounHandler extends Handler {

        public final WeakReference<NounSettingActivity> activityRef;

        public NounHandler(Looper looper, NounSettingActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    NounSettingActivity.parseNounConfig(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    NounSettingActivity activity = activityRef.get();
                    String result = (String) msg.obj;
                    // The dialog is closed before the error check, so it also goes away when the
                    // request fails.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (TextUtils.equals(result, "error")) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt defaults to 0, so a missing ret takes the failure branch and the
                        // server's message is toasted.
                        int ret = jsonObject.optInt("ret", 0);
                        if (ret == 1) {
                            // Drop the saved noun settings so the defaults show again
                            activity.userSession.editor.remove("noun_setting");
                            // commit writes synchronously, so the removal is finished before the
                            // broadcast makes refreshLabels run.
                            activity.userSession.editor.commit();
                            Intent intent = new Intent();
                            intent.setAction("SETTING_SELECT_COMPLETE");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            ToastUtils.showToast(activity, activity.getString(R.string.restore_default_success), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Asks the user to confirm the restore, and what happens on confirmation is left to
     * NounReloadCallback, which is built with this activity.
     */
    public static void showRestoreConfirm(NounSettingActivity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_restore_default));
        confirmDialog.confirmListener = new NounReloadCallback(activity);
        confirmDialog.show();
    }
}
