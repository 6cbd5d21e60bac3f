/*
 * Form screen that creates one type for the module named in the "module" extra. The submit
 * listener receives this activity, and the reply arrives as a Message with what == 1 on
 * TypeSubmitHandler, which runs on the main looper. When "ret" is 1, the handler shows a toast,
 * broadcasts TYPE_ADD locally so TypeListActivity reloads, and finishes; otherwise it shows the
 * reply's "message" and keeps the form open.
 */
package com.galvabex.laowu.activity.type;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.ui.type.TypeEditSubmitListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 新建分类
 */
public class TypeNewActivity extends BaseActivity {
    public String moduleName;

    public EditText nameInput;

    /**
     * Dismissed either by the handler or by onDestroy; each path checks for null and clears the
     * field afterwards.
     */
    public UploadProgressDialog progressDialog = null;
    public TypeSubmitHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_new);

        // The main looper lets handleMessage update views and show toasts directly.
        handler = new TypeSubmitHandler(this.getMainLooper(), this);
        moduleName = getIntent().getStringExtra("module");

        // 输入的分类名
        nameInput = findViewById(R.id.name);

        // 提交
        LinearLayout submitLayout = findViewById(R.id.layout_submit);
        TypeEditSubmitListener submitListener = new TypeEditSubmitListener(this);
        submitLayout.setOnClickListener(submitListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static class TypeSubmitHandler extends Handler {
        /**
         * The weak reference lets a closed activity be collected even while a reply is still
         * queued; handleMessage returns early if it is gone.
         */
        public final WeakReference<TypeNewActivity> activityRef;
        public TypeSubmitHandler(Looper looper, TypeNewActivity obj) {
            super(looper);
            this.activityRef = new WeakReference<>(obj);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 1) {   // 提交
                TypeNewActivity activity = activityRef.get();
                // msg.obj must be a String; "error" marks a failed request, which only closes the
                // dialog, with no toast.
                String result = (String)msg.obj;
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                if (result.equals("error")) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "ret" is read as 0, which counts as failure.
                    if (json.optInt("ret", 0) == 1) { // 成功
                        ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setAction("TYPE_ADD");

                        // The broadcast goes out before finish so the list reloads as this screen
                        // closes.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        activity.nameInput.setText("");
                        activity.finish();
                    } else {
                        String message = json.optString("message");
                        ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
