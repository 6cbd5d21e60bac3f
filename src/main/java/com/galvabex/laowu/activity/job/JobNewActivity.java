/*
 * Creates a single job from pasted form text and a chosen date. When the "formtext" extra is
 * non-empty, it is sent at once to the parse endpoint to fill the job name. NewJobHandler routes
 * replies by message code (1 parse, 2 format, 11 submit) to static callbacks, and each callback
 * first closes the shared progress dialog. A successful submit sends a local "JOB_ADD" broadcast
 * carrying the date, clears the fields and finishes. A refusal with reason "has added" opens a
 * ConfirmDialog wired to NewConfirmListener. onResume rebuilds the today/tomorrow choices and
 * resets the default date each time the screen returns.
 */
package com.galvabex.laowu.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.custom.PasteEditText;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.job.ui.JobFieldWatcher;
import app.job.ui.JobMultiSplitListener;
import app.job.ui.JobNameWatcher;
import app.job.ui.JobNewStatusListener;
import app.job.ui.JobOptionSelectListener;
import app.job.ui.JobPasteListener;
import app.job.ui.NewConfirmListener;
import app.job.ui.NewFormatCheckListener;
import app.job.ui.NewFormatListener;
import app.job.ui.ShowPanelListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobNewActivity extends BaseActivity {

    public TextView formatButton;
    public TextView reparseButton;
    public EditText nameInput;
    public PasteEditText formInput;
    public TextView dateView;
    public MultipleTextViewGroup dateGroup;
    public NewJobHandler handler;
    public String formText;
    /**
     * Holds the bare date without its label suffix. It is set in onResume, sent as "date" on
     * submit and put into the "JOB_ADD" broadcast.
     */
    public String selectedDate;
    /**
     * One dialog is shared by parsing and submitting. showProgress reuses it, and dismissProgress
     * sets it to null.
     */
    public UploadProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_new);
        handler = new NewJobHandler(getMainLooper(), this);
        formText = getIntent().getStringExtra("formtext");

        formatButton = (TextView) findViewById(R.id.format);
        reparseButton = (TextView) findViewById(R.id.reparse);

        nameInput = (EditText) findViewById(R.id.name);

        dateView = (TextView) findViewById(R.id.date);
        dateGroup = (MultipleTextViewGroup) findViewById(R.id.mtv_date);

        dateView.setOnClickListener(new ShowPanelListener(this));

        formInput = (PasteEditText) findViewById(R.id.forminfo);
        formInput.setText(formText);

        // 提取按钮
        reparseButton.setEnabled(false);
        reparseButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        reparseButton.setBackgroundResource(R.drawable.layer_unable);
        reparseButton.setOnClickListener(new NewFormatListener(this));
        // 格式化按钮
        formatButton.setEnabled(false);
        formatButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        formatButton.setBackgroundResource(R.drawable.layer_unable);
        formatButton.setOnClickListener(new NewFormatCheckListener(this));

        formInput.setOnPasteListen(new JobPasteListener(this));

        formInput.addTextChangedListener(new JobNameWatcher(this));

        nameInput.addTextChangedListener(new JobFieldWatcher(this));

        // 发布按钮
        TextView submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new JobNewStatusListener(this));

        TextView changeButton = (TextView) findViewById(R.id.change);
        changeButton.setOnClickListener(new JobMultiSplitListener(this));

        if (formText != null && !TextUtils.isEmpty(formText)) {
            parseForm(formText);
        }
    }

    /**
     * A static entry point that lets outside listeners start a parse.
     */
    public static void requestParse(JobNewActivity activity, String text) {
        activity.parseForm(text);
    }

    /**
     * Posts with code 1, so the reply goes to onNameParsed. The dialog is shown after the request
     * is queued.
     */
    public final void parseForm(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", text);
        NetworkClient.getInstance().postForm(t.apiUrl("/form/parse.php", ""),
                1, handler, params);

        showProgress(getString(R.string.extracting));
    }

    /**
     * If a dialog already exists, only its message changes. For example, an open "extracting"
     * dialog switches to "submitting" rather than a second dialog being stacked. When messageText
     * is still null, only the stored message field is updated.
     */
    public final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(this, message,
                    R.drawable.upload_anim, R.style.DialogCustom);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.message = message;
            TextView messageView = progressDialog.messageText;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting it to null makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    public static class NewJobHandler extends Handler {
        public final WeakReference<JobNewActivity> activityRef;

        public NewJobHandler(Looper looper, JobNewActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the reply if the activity has already been collected.
            if (activityRef.get() == null) {
                return;
            }
            // Codes must match those used when posting: 1 comes from parseForm and 11 from
            // submitJob, and code 2 is handled by onFormatted.
            switch (msg.what) {
                case 1:
                    // 发布解析
                    JobNewActivity.onNameParsed(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    // 格式化
                    JobNewActivity.onFormatted(activityRef.get(), (String) msg.obj);
                    break;
                case 11:
                    // 提交岗位
                    JobNewActivity.onSubmitted(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * 岗位发布解析
     * @param activity 实例
     * @param retStr 结果
     */
    public static void onNameParsed(JobNewActivity activity, String retStr) {
        activity.dismissProgress();
        // An "error" reply is skipped silently after the dialog closes.
        if (!retStr.equals("error")) {
            try {
                JSONObject obj = new JSONObject(retStr);
                int ret = obj.optInt("ret", 0);
                if (ret == 1) {
                    String name = obj.optString("name");
                    // The name is written even when empty, which clears any earlier value.
                    activity.nameInput.setText(name);
                    // An empty name shows parse_result_empty. Otherwise the label is joined with a
                    // full-width colon, for example name "X" gives "<parse_job_name>：X".
                    String fmtName = TextUtils.isEmpty(name) ?
                            activity.getString(R.string.parse_result_empty) :
                            activity.getString(R.string.parse_job_name) + "：" + name;
                    ToastUtils.showToast(activity, fmtName, Toast.LENGTH_LONG);
                } else {
                    String message = obj.optString("message");
                    ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化
     * @param activity 实例
     * @param retStr 结果
     */
    public static void onFormatted(JobNewActivity activity, String retStr) {
        activity.dismissProgress();
        if (!retStr.equals("error")) {
            try {
                JSONObject obj = new JSONObject(retStr);
                int ret = obj.optInt("ret", 0);
                if (ret == 1) {
                    String formatText = obj.optString("formatText");
                    // Replaces the whole form text; if "formatText" is missing, the field becomes
                    // empty.
                    activity.formInput.setText(formatText);
                    ToastUtils.showToast(activity, activity.getString(R.string.format_success), Toast.LENGTH_LONG);
                } else {
                    String message = obj.optString("message");
                    ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发布结果
     * @param activity 实例
     * @param retStr 结果
     */
    public static void onSubmitted(JobNewActivity activity, String retStr) {
        activity.dismissProgress();
        if (!retStr.equals("error")) {
            try {
                JSONObject obj = new JSONObject(retStr);
                int ret = obj.optInt("ret", 0);
                if (ret == 1) {
                    ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                    // 发送广播
                    Intent intent = new Intent();
                    // Receivers get the submitted day under the "date" extra.
                    intent.setAction("JOB_ADD");
                    intent.putExtra("date", activity.selectedDate);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    // Fields are reset before finish so the screen is left blank.
                    activity.nameInput.setText("");
                    activity.formInput.setText("");
                    // 提取按钮不可用
                    activity.reparseButton.setEnabled(false);
                    activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    activity.reparseButton.setBackgroundResource(R.drawable.layer_unable);

                    activity.finish();
                } else {
                    String message = obj.optString("message");
                    String reason = obj.optString("reason");
                    // Only the reason "has added" leads to confirmation, with the server message
                    // placed where "{names}" appears in the template. Any other failure just shows
                    // the message.
                    if (TextUtils.equals(reason, "has added")) {
                        String confirm = activity.getString(R.string.confirm_job_new_submit);
                        confirm = confirm.replace("{names}", message);
                        ConfirmDialog dialog = new ConfirmDialog(activity, confirm);
                        dialog.confirmListener = new NewConfirmListener(activity);
                        dialog.show();
                    } else {
                        ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发布
     * @param allowMulti 是否允许同名
     */
    public static void submitJob(JobNewActivity activity, boolean allowMulti) {
        // Builds a one-element array holding name and forminfo, sent as the "datas" parameter.
        JSONArray jobArray = new JSONArray();
        // 构建job
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", activity.nameInput.getText().toString());
            if (activity.formInput.getText() != null) {
                obj.put("forminfo", activity.formInput.getText().toString());
            }
            jobArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty name or empty form text stops here with a toast, before any request or dialog.
        if (TextUtils.isEmpty(activity.nameInput.getText().toString())) {
            ToastUtils.showToast(activity, activity.getString(R.string.no_form_job), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.formInput.getText() == null || TextUtils.isEmpty(activity.formInput.getText().toString())) {
            ToastUtils.showToast(activity, activity.getString(R.string.no_form_info), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("datas", jobArray.toString());
        // "date" is omitted when no date has been chosen.
        if (!TextUtils.isEmpty(activity.selectedDate)) {
            params.put("date", activity.selectedDate);
        }
        // "force" is "1" when allowMulti is true and an empty string otherwise.
        params.put("force", allowMulti ? "1" : "");
        NetworkClient.getInstance().postForm(t.apiUrl("/job/new.php", ""),
                11, activity.handler, params);

        activity.showProgress(activity.getString(R.string.submitting));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog so it does not hold a window after the activity is gone.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // set job date
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String today = t.B(calendar.getTime());
        // Calendar rolls the day over month and year ends, for example the last day of a month
        // becomes the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String dayAfter = t.B(calendar.getTime());

        ArrayList<String> dateList = new ArrayList<>();
        // Labels add a today/tomorrow suffix for display, while selectedDate keeps the bare date
        // strings.
        dateList.add(today + "(" + getString(R.string.today) + ")");
        dateList.add(dayAfter + "(" + getString(R.string.tomorrow) + ")");

        // From 15:00 local time onward, tomorrow is the default. For example, at 14:59 today is
        // chosen and at 15:00 tomorrow is.
        if (hour >= 15) {
            dateView.setText(dateList.get(1));
            selectedDate = dayAfter;
        } else {
            dateView.setText(dateList.get(0));
            selectedDate = today;
        }

        // Clearing first stops the two options from being added again on every resume.
        dateGroup.removeAllViews();
        // The two empty lists are extra arguments of addTexts; only the date labels are supplied.
        dateGroup.addTexts(dateList, new ArrayList<>(), new ArrayList<>());
        // The listener receives both bare dates and their labels so a tap can update the
        // selection.
        dateGroup.setOnMultipleTVItemClickListener(new JobOptionSelectListener(this, today, dayAfter, dateList));
    }
}
