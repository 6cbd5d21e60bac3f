/*
 * Shows one job identified by the "jobid" extra. loadJob marks loading and sends a GET to
 * /job/info.php with that id. The reply is tagged as message 1 for JobDetailHandler. The handler
 * clears loading and the spinner, maps "jobInfo" with Gson into a Job, and shows its name, time
 * string and form info. The job is reloaded when a local JOB_EDIT broadcast arrives. Copy and edit
 * buttons, plus a pull-to-refresh listener, are attached with this activity.
 */
package com.galvabex.laowu.activity.job;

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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Job;

import app.ui.BaseActivity;
import app.job.ui.CopyForminfoListener;
import app.job.ui.DetailRefreshListener;
import app.job.ui.EditJobListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JobDetailActivity extends BaseActivity
{
    public JobDetailHandler handler;

    public MySwipeRefreshLayout swipeRefresh;

    public TextView nameText;
    public TextView timeText;
    public TextView formText;

    public String jobId;
    /**
     * Null until the first successful reply; replaced by a new object on each reload.
     */
    public Job job;

    /**
     * True from each request until its reply is handled, including "error" replies.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_detail);

        handler = new JobDetailHandler(getMainLooper(), this);

        // Null if the extra is missing; used unchanged for every load.
        jobId = getIntent().getStringExtra("jobid");

        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new DetailRefreshListener(this));

        nameText = (TextView) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time);
        formText = (TextView) findViewById(R.id.forminfo);

        ((LinearLayout) findViewById(R.id.layout_copy)).setOnClickListener(new CopyForminfoListener(this));
        ((LinearLayout) findViewById(R.id.layout_edit)).setOnClickListener(new EditJobListener(this));

        // The first load starts before the receiver is registered.
        loadJob();

        IntentFilter filter = new IntentFilter();
        filter.addAction("JOB_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver, filter);
    }

    /**
     * Initialized with the instance, so onCreate can register it.
     */
    public BroadcastReceiver editReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            switch (action)
            {
                case "JOB_EDIT":
                    reloadJob(JobDetailActivity.this);

                    break;
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
    }

    public final void loadJob()
    {
        loading = true;

        NetworkClient client = NetworkClient.getInstance();
        // Query built from "jobid=" plus jobId for /job/info.php; what 1 routes the reply to
        // JobDetailHandler case 1.
        client.sendGet(Helpers.appendAndBuildUrl(Helpers.newBuilder("jobid="), jobId, "/job/info.php"), 1, handler);
    }

    /**
     * Static entry point used by the receiver to refetch after an edit.
     */
    public static void reloadJob(JobDetailActivity activity)
    {
        activity.loadJob();
    }

    public static class JobDetailHandler extends Handler
    {
        public final WeakReference<JobDetailActivity> activityRef;

        public JobDetailHandler(Looper looper, JobDetailActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<JobDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message m)
        {
            if (activityRef.get() == null)
                return;

            switch (m.what)
            {
                case 1:
                    JobDetailActivity activity = activityRef.get();
                    String result = (String) m.obj;

                    activity.loading = false;
                    // Reset before the error check, so a failed request still stops the spinner.
                    activity.swipeRefresh.setRefreshing(false);

                    if (TextUtils.equals(result, "error"))
                        return;

                    try
                    {
                        JSONObject obj = new JSONObject(result);

                        // Unlike the optInt checks in the other screens, getInt throws when "ret"
                        // is missing or not numeric; the catch below then swallows it, and nothing
                        // is shown.
                        if (obj.getInt("ret") == 1)
                        {
                            // "jobInfo" is taken as a JSON string and mapped by Gson onto Job's
                            // fields.
                            activity.job = new Gson().fromJson(obj.optString("jobInfo"), Job.class);

                            activity.nameText.setText(activity.job.getName());
                            activity.timeText.setText(activity.job.getTimestr());
                            activity.formText.setText(activity.job.getForminfo());
                        }
                        else
                        {
                            ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
