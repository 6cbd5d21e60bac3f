/*
 * Shows one supplier's name, contact and mobile, chosen by the "supplierid" intent extra. onCreate
 * requests /supplier/info.php, and SupplierDetailHandler writes the parsed reply into the three
 * text views on the main thread. A SUPPLIER_EDIT broadcast that carries a supplier, such as the
 * one SupplierEditActivity sends after a successful save, updates the views with no request. The
 * same broadcast without a supplier repeats the fetch through loadDetail. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.galvabex.laowu.activity.supplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;
import app.supplier.listener.SupplierEditClick;
import app.supplier.listener.SupplierRefreshListener;
import app.util.NetworkClient;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Supplier;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import c.t.t;

public class SupplierDetailActivity extends BaseActivity {

    public MySwipeRefreshLayout swipeRefreshLayout;

    public TextView nameView;
    public TextView contactView;
    public TextView mobileView;

    /**
     * The supplier last shown, replaced by each successful load or edit broadcast; null until the
     * first one arrives.
     */
    public Supplier supplier;

    public String supplierId;

    /**
     * Set true when a detail request starts, and set false when its reply is handled, whatever
     * that reply is.
     */
    public boolean loading = false;

    public SupplierDetailHandler handler;

    public BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "SUPPLIER_EDIT":
                    // The extra is the supplier parsed from the edit response, so the views can be
                    // updated without asking the server again.
                    Supplier supplier = (Supplier) intent.getSerializableExtra("supplier");
                    if (supplier != null) {
                        SupplierDetailActivity.this.supplier = supplier;
                        nameView.setText(supplier.getName());
                        contactView.setText(supplier.getContact());
                        mobileView.setText(supplier.getMobile());
                    } else {
                        // Without a supplier in the broadcast the shown data may be stale, so it
                        // is fetched again.
                        SupplierDetailActivity.this.loadDetail();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);

        // Bound to the main looper so handleMessage can safely touch the views.
        handler = new SupplierDetailHandler(getMainLooper(), this);

        // Read once here; every later loadDetail call queries with this same id.
        supplierId = getIntent().getStringExtra("supplierid");

        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SupplierRefreshListener(this));

        nameView = (TextView) findViewById(R.id.name);
        contactView = (TextView) findViewById(R.id.contact);
        mobileView = (TextView) findViewById(R.id.mobile);

        LinearLayout layoutEdit = (LinearLayout)findViewById(R.id.layout_edit);
        layoutEdit.setOnClickListener(new SupplierEditClick(this));

        loadDetail();

        IntentFilter filter = new IntentFilter();
        filter.addAction("SUPPLIER_EDIT");
        // Registered with this activity; onDestroy must unregister the same receiver so edits stop
        // reaching a finished screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
    }
    
    /**
     * Each call issues a new GET, and the 0 passed along is the code SupplierDetailHandler handles
     * in case 0. For a supplierid of 42 the query part is "supplierid=42".
     */
    public final void loadDetail() {
        loading = true;
        String u = "/supplier/info.php";
        String body = "supplierid="+supplierId;
        NetworkClient.getInstance().sendGet(t.apiUrl(u, body), 0, handler);
    }
    
    
    /**
     * Static with a weak reference, so a reply that arrives after the activity is gone neither
     * keeps it in memory nor touches its views.
     */
    public static class SupplierDetailHandler extends Handler {
        public final WeakReference<SupplierDetailActivity> activityRef;

        public SupplierDetailHandler(Looper looper, SupplierDetailActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SupplierDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String result0 = (String)msg.obj;
                    activity.loading = false;
                    // The spinner and the loading flag are reset before parsing, so they also
                    // reset when the reply is "error" or malformed.
                    activity.swipeRefreshLayout.setRefreshing(false);
                    // "error" marks a failed request; the views then keep their previous text.
                    if (!TextUtils.equals(result0, "error")) {
                        try {
                            JSONObject oj = new JSONObject(result0);
                            // getInt throws when "ret" is missing, and the catch below absorbs
                            // that; any ret other than 1 leaves the views unchanged.
                            if (oj.getInt("ret") == 1) {
                                activity.supplier = new Gson().fromJson(oj.optString("supplierInfo"), Supplier.class);
                                activity.nameView.setText(activity.supplier.getName());
                                activity.contactView.setText(activity.supplier.getContact());
                                activity.mobileView.setText(activity.supplier.getMobile());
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
