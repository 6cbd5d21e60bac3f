/*
 * Startup screen that asks /index/main.php for version data and, on first run, shows a terms
 * dialog. The reply comes back on the main looper through MainHandler into handleVersionResponse,
 * which fills the three public fields. openIndex then passes those fields to IndexActivity and
 * closes this screen, but only once the main_term preference is set.
 */
package com.galvabex.laowu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import c.t.t;

import com.galvabex.laowu.R;

import app.dialog.TermsDialog;
import app.ui.BaseActivity;
import app.ui.MainActionListener;
import app.ui.MainEventListener;
import app.util.NetworkClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	
	public String downloadUrl = "";
	public boolean isUpdate = false;
	public int applyStaffNum = 0; //待审核员工数量

	public static class MainHandler extends Handler {
		
		/**
		 * Weak, so a reply that arrives late does not keep a destroyed activity alive;
		 * handleMessage drops the message once the reference is cleared.
		 */
		public final WeakReference<MainActivity> activityRef;

		public MainHandler(Looper looper, MainActivity act) {
			super(looper);
			this.activityRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.activityRef.get() == null) return;
			if (msg.what == 1) { //是否有新版本
				MainActivity.handleVersionResponse(this.activityRef.get(), (String)msg.obj);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When this screen is not the root of its task, it closes at once and sends no request.
		if(!isTaskRoot()) {
        	finish();
        	return;
        }

		MainHandler handler = new MainHandler(getMainLooper(), this);
		String url = t.apiUrl("/index/main.php", "");
		NetworkClient.getInstance().sendGet(url, 1, handler);
		
		//用户协议
		if(!userSession.prefs.getBoolean("main_term", false)) {
			TermsDialog termsDialog = new TermsDialog(this);
			MainEventListener eventListener = new MainEventListener(this);
			termsDialog.agreeListener = eventListener;
			MainActionListener actionListener = new MainActionListener(this);
			termsDialog.cancelListener = actionListener;
			termsDialog.show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//状态栏文字颜色
		t.setStatusBarDark(this, false);
		//状态栏颜色
		int white = ContextCompat.getColor(this, R.color.white);
		getWindow().setStatusBarColor(white);
	}
	
	public static void handleVersionResponse(MainActivity activity, String response) {
		if(!TextUtils.equals(response, "error")) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.getInt("ret") == 1) {
					activity.downloadUrl = jsonObj.getString("downloadUrl");
					String version = jsonObj.getString("version");
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					// Any difference from the installed versionName marks an update, not only a
					// newer one; e.g. server 1.0 against installed 1.1 still sets isUpdate.
					if(!version.equals(pi.versionName)) activity.isUpdate = true;
					activity.applyStaffNum = jsonObj.optInt("applyStaffNum");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Until the terms are agreed, navigation waits for the dialog's agree listener instead;
		// once that has gone on (finishing), the reply opens nothing more.
		if(activity.userSession.prefs.getBoolean("main_term", false) && !activity.isFinishing()) {
			activity.openIndex();
		}
	}

	public static void launchIndex(MainActivity activity) {
		activity.openIndex();
	}
	
	/**
	 * Reads the fields at call time, so without a good reply it sends an empty URL, false and 0.
	 */
	public final void openIndex() {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("isUpdate", isUpdate);
		intent.putExtra("applyStaffNum", applyStaffNum);
		startActivity(intent);
		finish();
	}
}
