/*
 * Lets the user edit form text received in the "formtext" extra and send it, together with a fixed
 * separator string, to the multi-parse endpoint while a progress dialog is shown. The reply
 * arrives on the main looper through SplitHandler, which closes the dialog. When the reply holds
 * two or more parsed entries, SplitHandler opens JobMultiNewActivity with them as a list of
 * FormParseData; otherwise it shows a toast. A local "JOB_MULTI_ADD" broadcast clears the input
 * and closes the screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galvabex.laowu.activity.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.FormParseData;

import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.job.ui.InsertImageListener;
import app.job.ui.NewFromSplitListener;
import app.job.ui.SplitClickListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobMultiSplitActivity extends BaseActivity {
    public SplitHandler handler;
    public String formText;
    public EditText formInput;

    /**
     * Sent unchanged as the "split" parameter in every request made by submitSplit.
     */
    public String splitKey = "——*——*——*——*—— 分隔符 ——*——*——*——*——";
    public UploadProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_multi_split);
        // Built on the main looper, so the reply handling that touches views and dialogs runs on
        // the UI thread.
        handler = new SplitHandler(getMainLooper(), this);
        formText = getIntent().getStringExtra("formtext");

        formInput = (EditText) findViewById(R.id.forminfo);
        formInput.setText(formText);

        TextView splitKeyView = (TextView) findViewById(R.id.split_key);
        splitKeyView.setOnClickListener(new InsertImageListener(this));

        TextView splitButton = (TextView) findViewById(R.id.split);
        splitButton.setOnClickListener(new SplitClickListener(this));

        TextView changeButton = (TextView) findViewById(R.id.change);
        changeButton.setOnClickListener(new NewFromSplitListener(this));
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("JOB_MULTI_ADD");
        // Paired with the unregister call in onDestroy, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, filter);
    }

    /**
     * Posts with message code 1, the only code SplitHandler acts on. The dialog is created once
     * and reused; SplitHandler sets it to null after a reply, so the next call builds a new one.
     */
    public static void submitSplit(JobMultiSplitActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", activity.formInput.getText().toString());
        params.put("split", activity.splitKey);
        NetworkClient.getInstance().postForm(t.apiUrl("/form/multi_parse.php", ""),
                1, activity.handler, params);

        // 弹出进度提示
        if (activity.progressDialog == null) {
            activity.progressDialog = new UploadProgressDialog(activity, activity.getString(R.string.splitting),
                    R.drawable.upload_anim, R.style.DialogCustom);
            activity.progressDialog.setCanceledOnTouchOutside(false);
        }
        activity.progressDialog.show();
    }

    public static class SplitHandler extends Handler {
        /**
         * A weak reference, so a reply still pending does not keep a closed activity alive; when
         * it has been collected, the message is dropped.
         */
        public final WeakReference<JobMultiSplitActivity> activityRef;

        public SplitHandler(Looper looper, JobMultiSplitActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 1) {
                JobMultiSplitActivity activity = activityRef.get();
                String retStr = (String) msg.obj;
                // 移除进度提示
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                // 拆分结果解析
                if (!TextUtils.equals(retStr, "error")) {
                    try {
                        JSONObject obj = new JSONObject(retStr);
                        int ret = obj.optInt("ret", 0);
                        if (ret == 1) {
                            JSONArray result = obj.optJSONArray("result");
                            // At least two entries are needed to count as split. For example, 3
                            // entries produce a list of 3 passed on, while 1 entry only shows the
                            // toast.
                            if (result != null && result.length() > 1) {
                                ArrayList<FormParseData> dataList = new ArrayList<>();
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject data = result.optJSONObject(i);
                                    String forminfo = data.optString("forminfo");
                                    String name = data.optString("name");
                                    FormParseData parseData = new FormParseData(forminfo, name);
                                    dataList.add(parseData);
                                }
                                Intent intent = new Intent(activity, JobMultiNewActivity.class);
                                intent.putExtra("dataList", dataList);
                                activity.startActivity(intent);
                            } else {
                                // 未拆分
                                ToastUtils.showToast(activity, activity.getString(R.string.split), Toast.LENGTH_SHORT);
                            }
                        } else {
                            String message = obj.optString("message");
                            ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        // Malformed JSON is only logged, and the user sees nothing beyond the
                        // dialog closing.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch, because switching on a null String throws.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "JOB_MULTI_ADD":
                    // 批量添加成功
                    formInput.setText("");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // Closing the dialog here keeps it from holding a window after the activity is gone.
            progressDialog.dismiss();
            progressDialog = null;
        }
        // 注销广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
    }
}
