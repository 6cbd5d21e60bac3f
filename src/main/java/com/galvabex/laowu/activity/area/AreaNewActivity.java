/*
 * Form to add an area. AreaSaveClickListener is given this activity, and the submit reply comes
 * back on the main looper through SubmitHandler into handleSubmitResponse. On success it
 * broadcasts AREA_ADD, which the area list handles by refreshing, and then closes.
 */
package com.galvabex.laowu.activity.area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;

import app.area.list.AreaSaveClickListener;
import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;
import app.ui.BaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AreaNewActivity extends BaseActivity {

	public EditText nameInput; //名称输入框
	public UploadProgressDialog loadingDialog; //加载中弹框
	public SubmitHandler submitHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_new);
		
		//提交Handler
		submitHandler = new SubmitHandler(getMainLooper(), this);

		nameInput = findViewById(R.id.name);
		LinearLayout submitButton = findViewById(R.id.layout_submit);
		AreaSaveClickListener clickListener  = new AreaSaveClickListener(this);
		submitButton.setOnClickListener(clickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissed here so that a dialog still open for a pending submit does not outlive its
		// window.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static class SubmitHandler extends Handler {
		
		public final WeakReference<AreaNewActivity> activityRef;

		public SubmitHandler(Looper looper, AreaNewActivity act) {
			super(looper);
			this.activityRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference is cleared once the activity is collected, and the reply is then
			// dropped.
			if(activityRef.get() == null) return;
			if(msg.what == 1) { //新增结果
				activityRef.get().handleSubmitResponse((String)msg.obj);
			}
		}
	}

	private void handleSubmitResponse(String response) {
		// The loading dialog closes first for every reply, including "error" and failed ones.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(!response.equals("error")) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// A missing ret counts as 0, so the server message is shown instead; optString
				// gives an empty message if that key is also absent.
				int ret = jsonObj.optInt("ret", 0);
				if(ret == 1) {
					ToastUtils.showToast(this, this.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
					//发广播刷新列表
					Intent broadcast = new Intent();
	        		broadcast.setAction("AREA_ADD");
	        		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
					//清空界面
	        		nameInput.setText("");
					//关闭界面
					finish();
				}
				else {
					String message = jsonObj.optString("message");
					ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Malformed JSON is only logged, and the form stays open with its input.
				e.printStackTrace();
			}
		}
	}
}
