/*
 * Form screen that creates one tag for the module named in the "module" extra. The submit listener
 * receives this activity, and the server reply comes back as a Message with what == 1 on
 * TagSubmitHandler, which runs on the main looper. When "ret" is 1, the handler shows a toast,
 * broadcasts TAG_ADD locally so TagListActivity reloads, and closes the screen; any other reply
 * shows the server's "message" and leaves the form open.
 */
package com.galvabex.laowu.activity.tag;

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
import app.tag.ui.TagNewSubmitListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 新建标签
 */
public class TagNewActivity extends BaseActivity {
    public String moduleName;

    public EditText nameInput;

    public TagSubmitHandler handler;
    /**
     * Both the handler and onDestroy dismiss this dialog only when it is non-null and then clear
     * the field, so it is never dismissed twice through them.
     */
    public UploadProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_new);

        // Bound to the main looper so handleMessage can touch views and show toasts.
        handler = new TagSubmitHandler(this.getMainLooper(), this);
        moduleName = getIntent().getStringExtra("module");

        // 输入的标签名
        nameInput = findViewById(R.id.name);

        // 提交
        LinearLayout submitLayout = findViewById(R.id.layout_submit);
        TagNewSubmitListener submitListener = new TagNewSubmitListener(this);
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

    public static class TagSubmitHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a closed activity in memory; handleMessage
         * does nothing once the reference is cleared.
         */
        public final WeakReference<TagNewActivity> activityRef;
        public TagSubmitHandler(Looper looper, TagNewActivity obj) {
            super(looper);
            this.activityRef = new WeakReference<>(obj);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 1) {   // 提交
                TagNewActivity activity = activityRef.get();
                // msg.obj must be a String. The value "error" marks a failed request: the dialog
                // is closed and the handler returns with no toast.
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
                    // A reply without "ret" counts as 0 and takes the failure branch.
                    if (json.optInt("ret", 0) == 1) { // 成功
                        ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setAction("TAG_ADD");

                        // Sent before finish so the list screen reloads while this screen closes.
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
