/*
 * Loads one job by the "jobid" intent extra, fills the name, date and form-text fields, and lets
 * the user reformat the text, re-extract the name, and submit the edit. Each request goes out
 * through NetworkClient with a message code: 0 for info, 1 for name parse, 2 for format and 11 for
 * submit. The main-looper JobEditHandler routes each String reply to the matching static on*
 * method. A request shows the shared loading dialog, and its result handler or onDestroy dismisses
 * it. A successful submit sends JOB_EDIT, and possibly JOB_DEL, as local broadcasts, then
 * finishes.
 */
package com.galvabex.laowu.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import app.ui.BaseActivity;
import app.job.ui.ApplyFormTextListener;
import app.job.ui.EditJobTitleWatcher;
import app.job.ui.EditJobWatcher;
import app.job.ui.FormatListener;
import app.job.ui.JobEditFalseListener;
import app.job.ui.JobEditTrueListener;
import app.job.ui.PasteListener;
import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.PasteEditText;
import com.galvabex.laowu.model.Job;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/** 编辑订单 */
public class JobEditActivity extends BaseActivity {

	/** 订单名称 */
	public EditText nameEdit;
	/** 订单格式文本 */
	public PasteEditText formInfoEdit;
	/** 格式化按钮 */
	public TextView formButton;
	/** 抽取名称按钮 */
	public TextView reparseButton;
	/** 订单日期 */
	public TextView dateText;
    /** 订单Id */
    public String jobId;

	/** 加载等待 */
	public UploadProgressDialog loadingDialog;

	/**
	 * Reply target for every request, so it must exist before the first request is sent; it holds
	 * this activity only weakly.
	 */
	public JobEditHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_new);
		// Created before the info request at the end of onCreate, which passes it as the reply
		// target.
		handler = new JobEditActivity.JobEditHandler(getMainLooper(), this);

		// Used both in the info query and as the jobid form field on submit.
		jobId = getIntent().getStringExtra("jobid");

		TextView titleName = findViewById(R.id.title);
		titleName.setText(getString(R.string.job_edit));
		RelativeLayout changeLayout = findViewById(R.id.layout_change);
		changeLayout.setVisibility(View.GONE);

		formButton = findViewById(R.id.format);
		reparseButton = findViewById(R.id.reparse);
		nameEdit = findViewById(R.id.name);
		formInfoEdit = findViewById(R.id.forminfo);
		dateText = findViewById(R.id.date);

		// Both action buttons start disabled and greyed; nothing in this class re-enables them, so
		// that is left to the watchers registered below.
		reparseButton.setEnabled(false);
		reparseButton.setTextColor(ContextCompat.getColor(this, R.color.white));
		reparseButton.setBackgroundResource(R.drawable.layer_unable);
		reparseButton.setOnClickListener(new ApplyFormTextListener(this));

		formButton.setEnabled(false);
		formButton.setTextColor(ContextCompat.getColor(this, R.color.white));
		formButton.setBackgroundResource(R.drawable.layer_unable);
		formButton.setOnClickListener(new FormatListener(this));

		formInfoEdit.setOnPasteListen(new PasteListener(this));
		formInfoEdit.addTextChangedListener(new EditJobWatcher(this));
		nameEdit.addTextChangedListener(new EditJobTitleWatcher(this));

		TextView btnSubmit = findViewById(R.id.submit);
		btnSubmit.setOnClickListener(new JobEditFalseListener(this));

		// 读取订单
		NetworkClient.getInstance().sendGet(t.apiUrl("/job/info.php", "jobid=" + jobId), 0, handler);
	}

	/** 订单信息请求结果 */
	public static void onJobInfoLoaded(JobEditActivity activity, String result) {
		// "error" is the failure marker from the network layer; on it the fields are left
		// untouched and no message is shown.
		if (!TextUtils.equals(result, "error")) {
			try {
				JSONObject obj = new JSONObject(result);

				// getInt throws when ret is missing or not numeric; the catch below swallows that,
				// so no field is filled.
				if (obj.getInt("ret") == 1) {
					Gson gson = new Gson();
					// A missing jobInfo gives "", for which Gson returns null, so the next line
					// throws and is caught with nothing filled.
					Job job = gson.fromJson(obj.optString("jobInfo"), Job.class);

					activity.nameEdit.setText(job.getName());
					activity.dateText.setText(job.getDay());
					activity.formInfoEdit.setText(job.getForminfo());
				} else {
					ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 姓名抽取结果 */
	public static void onNameParsed(JobEditActivity activity, String result) {
		// Dismissed before any check, so the dialog closes even on "error" or a malformed reply.
		activity.dismissLoadingDialog();

		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("ret", 0) == 1) {
					String name = obj.optString("name");
					activity.nameEdit.setText(name);
					String message;
					// An empty name is still written into the field, clearing what the user had,
					// and the toast reports the empty result.
					if (TextUtils.isEmpty(name)) {
						message = activity.getString(R.string.parse_result_empty);
					} else {
						message = activity.getString(R.string.parse_job_name) + "：" + name;
					}
					ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 格式化结果 */
	public static void onFormatted(JobEditActivity activity, String result) {
		activity.dismissLoadingDialog();

		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("ret", 0) == 1) {
					String formatText = obj.optString("formatText");
					activity.formInfoEdit.setText(formatText);
					ToastUtils.showToast(activity, activity.getString(R.string.format_success), Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses a live dialog by swapping its message; messageText may still be null before the
	 * dialog's view exists, so only the stored message is changed then.
	 */
	public final void showLoadingDialog(String message) {
		if (loadingDialog == null) {
			loadingDialog = new UploadProgressDialog(this, message, R.drawable.upload_anim, R.style.DialogCustom);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else {
			loadingDialog.message = message;
			if (loadingDialog.messageText != null) {
				loadingDialog.messageText.setText(message);
			}
		}
		loadingDialog.show();
	}

	/**
	 * Clearing the reference makes the next show build a new dialog, so the reuse branch in
	 * showLoadingDialog only runs when two requests are shown without a dismiss between them.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/** 编辑订单信息结果 */
	public static void onEditSubmitted(JobEditActivity activity, String result) {
        activity.dismissLoadingDialog();

		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);

				// On success the server's jobInfo goes out in a JOB_EDIT broadcast before
				// finishing, so other screens can update without reloading.
				if (obj.optInt("ret", 0) == 1) {
					ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
	
					Gson gson = new Gson();
					Job job = gson.fromJson(obj.optString("jobInfo"), Job.class);
					Intent intent = new Intent();
					intent.setAction("JOB_EDIT");
					intent.putExtra("job", job);
					LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
					broadcastManager.sendBroadcast(intent);

                    // A non-empty delJobid is forwarded as a second JOB_DEL broadcast under the
                    // extra key jobid.
                    String delJobId = obj.optString("delJobid");
                    if (!TextUtils.isEmpty(delJobId)) {
                        Intent intentDel = new Intent();
                        intentDel.setAction("JOB_DEL");
                        intentDel.putExtra("jobid", delJobId);
                        broadcastManager.sendBroadcast(intentDel);
                    }

					activity.finish();
                } else {
                    String message = obj.optString("message");
                    String reason = obj.optString("reason");
                    // "has added" means a duplicate: the server message replaces {names} in the
                    // confirm text, and confirming is handled by JobEditTrueListener instead of
                    // just showing a toast.
                    if (TextUtils.equals(reason, "has added")) {
                        // 已存在
                        String confirmMessage = activity.getString(R.string.confirm_job_new_submit).replace("{names}",message);
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity, confirmMessage);
                        confirmDialog.confirmListener = new JobEditTrueListener(activity);
                        confirmDialog.show();
                    } else {
                            ToastUtils.showToast(activity, message,
                                Toast.LENGTH_SHORT);
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the window when the activity closes
		// mid-request.
		dismissLoadingDialog();
	}

	/**
	 * Static with a weak reference so queued replies do not keep a finished activity alive; once
	 * the activity is collected, replies are dropped. msg.obj must be a String.
	 */
	public static class JobEditHandler extends android.os.Handler {
		// 弱引用持有Activity实例
		public final WeakReference<JobEditActivity> activityRef;

		public JobEditHandler(Looper looper, JobEditActivity activity) {
			super(looper);
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null) {
				return;
			}
			// Codes other than 0, 1, 2 and 11 are ignored.
			switch (msg.what) {
				case 0: {
				    // 获取订单信息
                    JobEditActivity.onJobInfoLoaded(activityRef.get(), (String) msg.obj);
					break;
				}
				case 1: {
					// 姓名抽取结果
					JobEditActivity.onNameParsed(activityRef.get(), (String) msg.obj);
					break;
				}
				case 2: {
					// 格式化结果
					JobEditActivity.onFormatted(activityRef.get(), (String) msg.obj);
					break;
				}
				case 11: {
					// 编辑订单信息结果
					JobEditActivity.onEditSubmitted(activityRef.get(), (String) msg.obj);
					break;
				}
			}
		}
	}

	/** 提交确认 */
	public static void requestEdit(JobEditActivity activity, boolean force) {
		// Name is checked before form text, so at most one toast appears and nothing is sent if
		// either is empty.
		if (TextUtils.isEmpty(activity.nameEdit.getText().toString())) {
			String message = activity.getString(R.string.no_form_job);
			ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
		} else if (activity.formInfoEdit.getText() == null || TextUtils.isEmpty(activity.formInfoEdit.getText().toString())) {
			String message = activity.getString(R.string.no_form_info);
			ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("jobid", activity.jobId);
            params.put("name", activity.nameEdit.getText().toString());
			params.put("forminfo", activity.formInfoEdit.getText().toString());
			// force is sent as "1" or as an empty string, never omitted.
			params.put("force", force ? "1" : "");
			// Code 11 routes the reply to onEditSubmitted.
			NetworkClient.getInstance().postForm(t.apiUrl("/job/edit.php", ""), 11, activity.handler, params);
			activity.showLoadingDialog(activity.getString(R.string.updating));
		}
	}

	/** 抽取姓名 */
	public static void requestParse(JobEditActivity activity, String content) {
		// Sends the raw content with code 1, so the reply lands in onNameParsed, which overwrites
		// the name field.
		HashMap<String, String> params = new HashMap<>();
		params.put("content", content);
		NetworkClient.getInstance().postForm(t.apiUrl("/form/parse.php", ""), 1, activity.handler, params);
		activity.showLoadingDialog(activity.getString(R.string.extracting));
	}
}
