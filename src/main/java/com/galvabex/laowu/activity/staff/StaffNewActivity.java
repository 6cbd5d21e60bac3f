/*
 * Form for adding a staff member by name and mobile number, where the submit layout's clicks go to
 * a StaffNewSubmitClick given this activity. A submit result comes back as a Message to
 * SubmitHandler on the main looper. With what == 1 and a reply string, the handler dismisses
 * progressDialog and parses the JSON. When ret is 1 it shows a toast, broadcasts STAFF_ADD (which
 * the staff list answers with a reload), clears both fields and finishes; otherwise it shows the
 * server's message. progressDialog is shared state that both the handler and onDestroy dismiss and
 * set to null.
 */
package com.galvabex.laowu.activity.staff;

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

import app.ui.BaseActivity;
import app.staff.StaffNewSubmitClick;
import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class StaffNewActivity extends BaseActivity {

    public EditText nameEdit;
    public EditText mobileEdit;

    public UploadProgressDialog progressDialog;
    public SubmitHandler submitHandler;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
     * reachable.
     */
    public static class SubmitHandler extends Handler {
        public final WeakReference<StaffNewActivity> activityRef;
        public SubmitHandler(Looper looper, StaffNewActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, every message is dropped.
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 1:
                    StaffNewActivity activity = activityRef.get();
                    String returnString = (String) msg.obj;
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    // The literal reply "error" only closes the dialog, with no toast; a reply
                    // that is not valid JSON is printed and ignored.
                    if (!returnString.equals("error")) {
                        try {
                            JSONObject retJson = new JSONObject(returnString);
                            // A missing or non-numeric "ret" reads as 0, which takes the failure
                            // branch and shows "message".
                            int ret = retJson.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                                // 发送广播通知列表
                                Intent refresh = new Intent();
                                refresh.setAction("STAFF_ADD");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(refresh);
                                activity.nameEdit.setText("");
                                activity.mobileEdit.setText("");
                                activity.finish();
                            } else {
                                ToastUtils.showToast(activity, retJson.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_new);

        // Bound to the main looper so handleMessage runs on the UI thread and may touch views and
        // dialogs.
        submitHandler = new SubmitHandler(getMainLooper(), this);

        nameEdit = findViewById(R.id.name);
        mobileEdit = findViewById(R.id.mobile);

        LinearLayout submitBtn = findViewById(R.id.layout_submit);
        submitBtn.setOnClickListener(new StaffNewSubmitClick(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null here means a message that arrives later will not dismiss the
        // dialog a second time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
