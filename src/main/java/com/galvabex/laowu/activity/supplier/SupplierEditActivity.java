/*
 * Edits an existing supplier chosen by the "supplierid" extra. onCreate requests
 * /supplier/info.php, and fillSupplier puts the returned name, contact and mobile into the three
 * edit fields. SupplierEditSubmitListener is attached to the submit area, and submit replies are
 * handled by SupplierEditHandler as message 1. On a successful save the handler broadcasts
 * SUPPLIER_EDIT with the saved supplier, which SupplierDetailActivity and SupplierListActivity
 * listen for, and then closes the screen. The handler and onDestroy share progressDialog, and
 * whichever dismisses it sets it to null.
 */
package com.galvabex.laowu.activity.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.supplier.listener.SupplierEditSubmitListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Supplier;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import c.t.t;

public class SupplierEditActivity extends BaseActivity {

    public EditText nameEdit;
    public EditText contactEdit;
    public EditText mobileEdit;

    /**
     * Set from the load reply; stays null if that load fails.
     */
    public Supplier supplier;
    public String supplierId;

    /**
     * Non-null only while a dialog may still be showing; the handler and onDestroy both null it
     * after dismissing it.
     */
    public UploadProgressDialog progressDialog;

    public LinearLayout submitLayout;

    public SupplierEditHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_edit);

        handler = new SupplierEditHandler(getMainLooper(), this);

        supplierId = getIntent().getStringExtra("supplierid");

        nameEdit = (EditText)findViewById(R.id.name);
        contactEdit = (EditText)findViewById(R.id.contact);
        mobileEdit = (EditText)findViewById(R.id.mobile);

        submitLayout = (LinearLayout)findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new SupplierEditSubmitListener(this));

        String u = "/supplier/info.php";
        String body = "supplierid="+supplierId;
        // The 0 selects case 0 in SupplierEditHandler, which hands the reply to fillSupplier.
        NetworkClient.getInstance().sendGet(t.apiUrl(u, body), 0, handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still open from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Holds the activity weakly, so a late reply neither keeps a finished screen alive nor touches
     * its views.
     */
    public static class SupplierEditHandler extends Handler {
        public final WeakReference<SupplierEditActivity> activityRef;

        public SupplierEditHandler(Looper looper, SupplierEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SupplierEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 0: supplier info loaded, 1: result of the edit submit
            switch (msg.what) {
                case 0:
                    String result0 = (String)msg.obj;
                    fillSupplier(activity, result0);
                    break;
                case 1:
                    String result1 = (String)msg.obj;
                    // The submit area is enabled again before the reply is checked, so the user
                    // can retry after an error or a rejected edit.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    // The literal "error" marks a failed request; in that case only the controls
                    // are restored.
                    if (!result1.equals("error")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result1);
                            // optInt falls back to 0, so a reply without "ret" is treated as a
                            // rejection and its message is shown.
                            int ret = jsonObject.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                                // The broadcast carries the server's copy of the supplier, so
                                // listeners can update in place without another request.
                                Supplier supplier = new Gson().fromJson(jsonObject.optString("supplierInfo"), Supplier.class);
                                Intent intent1 = new Intent();
                                intent1.setAction("SUPPLIER_EDIT");
                                intent1.putExtra("supplier", supplier);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
                                activity.finish();
                            } else {
                                // optString gives an empty string when there is no message, so the
                                // toast can be blank.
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

    /**
     * Static so the handler can call it with the activity it got from its weak reference. A reply
     * of "error", a ret other than 1, or JSON that fails to parse leaves the fields as they were,
     * which is empty on the first load.
     */
    public static void fillSupplier(SupplierEditActivity activity, String result) {
        if (TextUtils.equals(result, "error"))
            return;
        try {
            JSONObject oj = new JSONObject(result);
            if (oj.getInt("ret") == 1) {
                activity.supplier = new Gson().fromJson(oj.optString("supplierInfo"), Supplier.class);
                activity.nameEdit.setText(activity.supplier.getName());
                activity.contactEdit.setText(activity.supplier.getContact());
                activity.mobileEdit.setText(activity.supplier.getMobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
