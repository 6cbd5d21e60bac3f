/*
 * Collects a new supplier's name, contact and mobile and handles the reply to that submission.
 * SupplierNewSubmitListener is attached to the submit area, and SupplierNewHandler processes
 * replies with code 1 on the main thread. On success the handler broadcasts SUPPLIER_ADD with no
 * extras, which SupplierListActivity answers by reloading its list, then clears the form and
 * finishes. The handler and onDestroy share progressDialog, and each one dismisses it and sets it
 * to null.
 */
package com.galvabex.laowu.activity.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.supplier.listener.SupplierNewSubmitListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SupplierNewActivity extends BaseActivity {

    public EditText nameEdit;
    public EditText contactEdit;
    public EditText mobileEdit;

    /**
     * Non-null only while a dialog may still be showing.
     */
    public UploadProgressDialog progressDialog;

    public LinearLayout submitLayout;

    public SupplierNewHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_new);

        handler = new SupplierNewHandler(getMainLooper(), this);

        nameEdit = (EditText)findViewById(R.id.name);
        contactEdit = (EditText)findViewById(R.id.contact);
        mobileEdit = (EditText)findViewById(R.id.mobile);

        submitLayout = (LinearLayout)findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new SupplierNewSubmitListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing before the activity goes away keeps an open dialog from outliving its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Holds the activity weakly, so a reply that arrives after it is gone is dropped instead of
     * touching its views.
     */
    public static class SupplierNewHandler extends Handler {
        public final WeakReference<SupplierNewActivity> activityRef;

        public SupplierNewHandler(Looper looper, SupplierNewActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SupplierNewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Only code 1 is handled; any other message is ignored.
                case 1:
                    String result = (String)msg.obj;
                    // Controls are re-enabled first so that a failed or rejected submission can be
                    // retried.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    // "error" marks a failed request, and the form keeps its input.
                    if (!result.equals("error")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing ret counts as 0, so the reply is treated as a rejection
                            // and its message, possibly empty, is shown.
                            int ret = jsonObject.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                                Intent intent1 = new Intent();
                                // The broadcast carries no data, so listeners must reload to see
                                // the new supplier.
                                intent1.setAction("SUPPLIER_ADD");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
                                activity.nameEdit.setText("");
                                activity.contactEdit.setText("");
                                activity.mobileEdit.setText("");
                                activity.finish();
                            } else {
                                String message = jsonObject.optString("message");
                                ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
