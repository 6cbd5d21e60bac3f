/*
 * Shows one tab per entry of the "dataList" intent extra, lets the user edit each entry's name and
 * form text, pick today or tomorrow for all entries at once, and reformat or re-extract a page
 * before submitting every entry together as a JSON array. formDataList is one list shared by the
 * activity and FormPagerAdapter. Page watchers write user edits into it, and server replies write
 * into it by the index they echo back. Those replies then call notifyDataSetChanged, which
 * rebuilds every page because getItemPosition returns POSITION_NONE. Requests use codes 1 (parse),
 * 2 (format) and 11 (submit), routed by JobMultiNewHandler; a successful submit broadcasts
 * JOB_MULTI_ADD with the chosen date and finishes.
 */
package com.galvabex.laowu.activity.job;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.t.t;

import com.google.android.material.tabs.TabLayout;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.custom.PasteEditText;
import com.galvabex.laowu.model.FormParseData;

import app.ui.BaseActivity;
import app.job.ui.MultiNewConfirmListener;
import app.job.ui.OpenMultiNewListener;
import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 多条订单输入窗口 */
public class JobMultiNewActivity extends BaseActivity {

	/** 表单Adapter */
	public FormPagerAdapter pagerAdapter;
	/** 订单数据对象 */
	public List<FormParseData> formDataList;
	/** 日期选项列表 */
	public List<String> dateOptions = new ArrayList<>();
	/** 提交日期 */
	public String date;

	/** 加载等待 */
	public UploadProgressDialog loadingDialog;

	/**
	 * Reply target for all requests; it holds this activity only weakly.
	 */
	public JobMultiNewHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_multi_new);
		handler = new JobMultiNewHandler(getMainLooper(), this);

		// The same list object is later handed to the adapter, so changes through either reference
		// are visible to both.
		formDataList = (List<FormParseData>) getIntent().getSerializableExtra("dataList");

		// The hour is read before the calendar is moved a day ahead, so the cutoff below uses the
		// current time.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String today = t.B(calendar.getTime());
		// Calendar.add rolls over month and year, so the last day of a month yields the first of
		// the next.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = t.B(calendar.getTime());
		dateOptions.clear();
		// Options are the date text plus a bracketed today or tomorrow label, while the date field
		// keeps the bare text.
		dateOptions.add(new StringBuilder(today).append("(").append(getString(R.string.today)).append(")").toString());
		dateOptions.add(new StringBuilder(tomorrow).append("(").append(getString(R.string.tomorrow)).append(")").toString());
		// From 15:00 on the default is tomorrow: at hour 16, date becomes tomorrow and every entry
		// gets option 1; at hour 14, today and option 0.
		if (hour >= 15) {
			date = tomorrow;
			for (FormParseData data : formDataList) {
				data.setDate(dateOptions.get(1));
			}
		} else {
			date = today;
			for (FormParseData data : formDataList) {
				data.setDate(dateOptions.get(0));
			}
		}
		
		// One title per entry, "单子" plus the matching cn_num item, so page i uses cn_num[i].
		List<String> pageTitles = new ArrayList<>();
		int pageCount = formDataList.size();
		String[] cunNums = getResources().getStringArray(R.array.cn_num);
		for (int i = 0; i < pageCount; i++) {
			pageTitles.add(new StringBuilder("单子").append(cunNums[i]).toString());
		}

		TabLayout tabLayout = findViewById(R.id.tabs);
		ViewPager viewPager = findViewById(R.id.viewpager);

		pagerAdapter = new JobMultiNewActivity.FormPagerAdapter(this, formDataList, pageTitles);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		findViewById(R.id.submit).setOnClickListener(new OpenMultiNewListener(this));
	}

	/** 显示等待 */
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

	/** 取消等待 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/** 提交新订单确认 */
	public static void requestSubmit(JobMultiNewActivity activity, boolean force) {
		// Stops at the first entry with an empty name, shows a toast and returns without sending
		// anything, even if earlier entries were valid.
		JSONArray array = new JSONArray();
		try {
			boolean nameEmpty = false;
			for (FormParseData data : activity.formDataList) {
				if (TextUtils.isEmpty(data.name)) {
					nameEmpty = true;
					break;
				} else {
					JSONObject obj = new JSONObject();
					obj.put("name", data.name);
					obj.put("forminfo", data.forminfo);
					array.put(obj);
				}
			}

			if (nameEmpty) {
				String message = activity.getString(R.string.split_no_form_job);
				ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                return;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty dataList also lands here, since no object was added to the array.
		if (array.length() == 0) {
			String message = activity.getString(R.string.split_no_form_job);
			ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("datas", array.toString());
			// date is set in onCreate and by the date picker, so it is normally sent.
			if (!TextUtils.isEmpty(activity.date)) {
				params.put("date", activity.date);
			}
			params.put("force", force ? "1" : "");
			// Code 11 routes the reply to onSubmitResponse.
			NetworkClient.getInstance().postForm(t.apiUrl("/job/new.php", ""), 11, activity.handler, params);
			
			activity.showLoadingDialog(activity.getString(R.string.submitting));
		}
	}

	/** 格式化内容请求 */
	public static void requestFormat(JobMultiNewActivity activity, String content, int index) {
		HashMap<String, String> params = new HashMap<>();
		params.put("content", content);
		// The page index travels with the request because the reply must echo it for
		// onItemFormatted to know which entry to update.
		params.put("index", String.valueOf(index));
		if (!TextUtils.isEmpty(activity.date)) {
			params.put("date", activity.date);
		}
		NetworkClient.getInstance().postForm(t.apiUrl("/form/format.php", ""), 2, activity.handler, params);
		
		activity.showLoadingDialog(activity.getString(R.string.formatting));
	}
	
	/** 抽取姓名 */
	public static void requestParse(JobMultiNewActivity activity, String content, int index) {
		HashMap<String, String> params = new HashMap<>();
		params.put("content", content);
		// Same index echo as requestFormat, read back in onItemNameParsed.
		params.put("index", String.valueOf(index));
		NetworkClient.getInstance().postForm(t.apiUrl("/form/parse.php", ""), 1, activity.handler, params);
		
		activity.showLoadingDialog(activity.getString(R.string.extracting));
	}
	
	/** 结果处理 */
	public static void onItemNameParsed(JobMultiNewActivity activity, String result) {
		activity.dismissLoadingDialog();

		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("ret", 0) == 1) {
					String name = obj.optString("name");
					// optInt gives 0 when the reply lacks index, so the first entry is updated; an
					// out-of-range index throws and is caught, changing nothing.
					int index = obj.optInt("index");
					activity.formDataList.get(index).setName(name);
					// Rebuilds all pages from the list, so the new name appears in its field.
					activity.pagerAdapter.notifyDataSetChanged();
					String message;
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

	/** 结果处理 */
	public static void onItemFormatted(JobMultiNewActivity activity, String result) {
		activity.dismissLoadingDialog();

		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("ret", 0) == 1) {
					String formatText = obj.optString("formatText");
					int index = obj.optInt("index");
					// Only the targeted entry's form text changes; notifyDataSetChanged then
					// redraws every page from the list.
					activity.formDataList.get(index).setForminfo(formatText);
					activity.pagerAdapter.notifyDataSetChanged();
					ToastUtils.showToast(activity, activity.getString(R.string.format_success), Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 结果处理 */
	public static void onSubmitResponse(JobMultiNewActivity activity, String result) {
		activity.dismissLoadingDialog();
		
		if (!result.equals("error")) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("ret", 0) == 1) {
					ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);

					Intent intent = new Intent();
					intent.setAction("JOB_MULTI_ADD");
					// Sends the bare date string, not the labelled option text.
					intent.putExtra("date", activity.date);
					LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
					broadcastManager.sendBroadcast(intent);

					activity.finish();
                } else {
                    String message = obj.optString("message");
                    String reason = obj.optString("reason");
                    // On "has added" the server message fills {names} and MultiNewConfirmListener
                    // handles confirmation; any other failure only shows the message.
                    if (TextUtils.equals(reason, "has added")) {
						// 已存在
                        String confirmMessage = activity.getString(R.string.confirm_job_new_submit).replace("{names}", message);
						ConfirmDialog confirmDialog = new ConfirmDialog(activity, confirmMessage);
						confirmDialog.confirmListener = new MultiNewConfirmListener(activity);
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
		dismissLoadingDialog();
	}

	/**
	 * Static with a weak reference like the edit screen's handler; there is no code 0 here, and
	 * unknown codes are ignored.
	 */
	public static class JobMultiNewHandler extends android.os.Handler {
		// 弱引用持有Activity实例
		public final WeakReference<JobMultiNewActivity> activityRef;

		public JobMultiNewHandler(Looper looper, JobMultiNewActivity activity) {
			super(looper);
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
				case 1: {
					JobMultiNewActivity.onItemNameParsed(activityRef.get(), (String) msg.obj);
					break;
				}
				case 2: {
					JobMultiNewActivity.onItemFormatted(activityRef.get(), (String) msg.obj);
					break;
				}
				case 11: {
					JobMultiNewActivity.onSubmitResponse(activityRef.get(), (String) msg.obj);
					break;
				}
			}
		}
	}
	
    /**
     * Non-static inner class so pages can reach dateOptions, date, pagerAdapter and the activity
     * passed to the request methods.
     */
    public class FormPagerAdapter extends PagerAdapter {
		public List<FormParseData> formDataList;
		public List<String> pageTitles;
		public Context context;

		public FormPagerAdapter(Context context, List<FormParseData> formDataList, List<String> pageTitles) {
			this.context = context;
			this.formDataList = formDataList;
			this.pageTitles = pageTitles;
		}

		@Override
		public int getCount() {
			return formDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@SuppressLint("InflateParams")
        @Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent and attached below with MATCH_PARENT on both axes.
			View view = LayoutInflater.from(context).inflate(R.layout.item_job_new, null);

			FormParseData data = formDataList.get(position);
			
			TextView formatButton = view.findViewById(R.id.format);
			TextView reparseButton = view.findViewById(R.id.reparse);
			PasteEditText formInfoEdit = view.findViewById(R.id.forminfo);
			formInfoEdit.setText(data.forminfo);
			EditText nameEdit = view.findViewById(R.id.name);
			// Both fields are filled before their watchers are added below, so the initial fill
			// does not write back or change button states.
			nameEdit.setText(data.name);
			// position is captured per page, so the format reply updates the entry this page
			// shows.
			formatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (formInfoEdit.getText() != null && !TextUtils.isEmpty(formInfoEdit.getText())) {
						JobMultiNewActivity.requestFormat(JobMultiNewActivity.this, formInfoEdit.getText().toString(), position);
					}
				}
			});
			// Disabled only when the stored text is empty; otherwise the button keeps the layout's
			// default look.
			if (TextUtils.isEmpty(formDataList.get(position).forminfo)) {
				formatButton.setEnabled(false);
				formatButton.setTextColor(ContextCompat.getColor(context, R.color.white));
				formatButton.setBackgroundResource(R.drawable.layer_unable);
			}
			// Re-extract always starts disabled after a rebuild and is enabled only after the user
			// edits a field on this page.
			reparseButton.setEnabled(false);
			reparseButton.setTextColor(ContextCompat.getColor(context, R.color.white));
			reparseButton.setBackgroundResource(R.drawable.layer_unable);
			reparseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (formInfoEdit.getText() != null && !TextUtils.isEmpty(formInfoEdit.getText())) {
						JobMultiNewActivity.requestParse(JobMultiNewActivity.this, formInfoEdit.getText().toString(), position);
					}
				}
			});
			final TextView dateText = view.findViewById(R.id.date);
			final MultipleTextViewGroup dateGroup = view.findViewById(R.id.mtv_date);
			dateText.setText(data.date);
			dateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateGroup.setVisibility(View.VISIBLE);
				}
			});
			dateGroup.removeAllViews();
			// Option chips are rebuilt for each page, and the two empty lists are passed as the
			// other arguments.
			dateGroup.addTexts(dateOptions, new ArrayList<>(), new ArrayList<>());
			dateGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					dateGroup.setVisibility(View.GONE);
					// Picking the option already shown only hides the chips and changes nothing.
					if (!TextUtils.equals(dateText.getText().toString(), dateOptions.get(position))) {
						// date keeps the first ten characters of the option, while entries store
						// the full labelled text.
						date = dateOptions.get(position).substring(0, 10);
						dateText.setText(dateOptions.get(position));
						// 更新日期
						for (FormParseData data : formDataList) {
							data.setDate(dateOptions.get(position));
						}
						pagerAdapter.notifyDataSetChanged();
					}
				}
			});

			formInfoEdit.setOnPasteListen(new PasteEditText.OnPasteListener() {
				@Override
				public void onPaste(EditText editText) {
					// Only acts when the field is empty as the listener runs; then the first
					// clipboard item is sent for name extraction for this page.
					if (TextUtils.isEmpty(editText.getText())) {
						// 粘贴到空白框框
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = cm.getPrimaryClip();
						if (clipData != null) {
							ClipData.Item item = clipData.getItemAt(0);
							String content = item.getText().toString();
							requestParse(JobMultiNewActivity.this, content, position);
						}
					}
				}
			});
			formInfoEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Writes edits straight into the shared list, so requestSubmit sees them
					// without reading any page.
					if (formDataList.get(position) != null) {
						formDataList.get(position).forminfo = s.toString();
					}
					// Empty text disables both buttons; any text enables both with the main style.
					if (TextUtils.isEmpty(s.toString())) {
						reparseButton.setEnabled(false);
						reparseButton.setTextColor(ContextCompat.getColor(context, R.color.white));
						reparseButton.setBackgroundResource(R.drawable.layer_unable);
						formatButton.setEnabled(false);
						formatButton.setTextColor(ContextCompat.getColor(context, R.color.white));
						formatButton.setBackgroundResource(R.drawable.layer_unable);
					} else {
						formatButton.setEnabled(true);
						formatButton.setTextColor(ContextCompat.getColor(context, R.color.main));
						formatButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
						reparseButton.setEnabled(true);
						reparseButton.setTextColor(ContextCompat.getColor(context, R.color.main));
						reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
					}
				}
			});
			nameEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// A name edit also refreshes re-extract, enabling it only while this page's
					// form text is non-empty.
					if (formDataList.get(position) != null) {
						formDataList.get(position).name = s.toString();
					}
					if (formInfoEdit.getText() != null && !TextUtils.isEmpty(formInfoEdit.getText())) {
						reparseButton.setEnabled(true);
						reparseButton.setTextColor(ContextCompat.getColor(context, R.color.main));
						reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
					} else {
						reparseButton.setEnabled(false);
						reparseButton.setTextColor(ContextCompat.getColor(context, R.color.white));
						reparseButton.setBackgroundResource(R.drawable.layer_unable);
					}
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		 @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 // The object is the page view returned by instantiateItem, matching
			 // isViewFromObject's identity check.
			 container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup in range; with exactly one title per page it returns
			// that page's title.
			return pageTitles.get(position % pageTitles.size());
		}

		/* 返回POSITION_NONE，数据变化时重建页面 */
		@Override
		public int getItemPosition(Object object) {
			// Makes ViewPager treat every page as gone on notifyDataSetChanged, so pages are
			// rebuilt from formDataList.
			return POSITION_NONE;
		}
	}
	
	
}
