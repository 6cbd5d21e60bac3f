/*
 * Shows a text catalog for a date taken from the "date" extra. loadCatalog marks loading and sends
 * a GET to /job/catalog.php with that date. The reply is tagged as message 1 for CatalogHandler.
 * The handler clears loading and the refresh spinner, then either shows the "catalog" string or
 * toasts the server message. The catalog is loaded once in onCreate and again whenever a local
 * JOB_CATALOG_EDIT broadcast arrives, which CatalogEditActivity sends after a save. A
 * pull-to-refresh listener and a menu listener are also attached.
 */
package com.galvabex.laowu.activity.job;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;
import app.job.ui.CatalogMenuListener;
import app.job.ui.CatalogRefreshListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CatalogActivity extends BaseActivity
{
    public CatalogHandler handler;

    public MySwipeRefreshLayout swipeRefresh;

    public TextView catalogText;

    public PopupWindow menuPopup;
    /**
     * Read once in onCreate; null if the extra is absent, and used unchanged for every load.
     */
    public String date;

    /**
     * True from each request until its reply is handled; the handler resets it even for "error"
     * replies.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catalog);

        date = getIntent().getStringExtra("date");

        // Must be created before loadCatalog, since the request passes this handler for its reply.
        handler = new CatalogHandler(getMainLooper(), this);

        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new CatalogRefreshListener(this));

        catalogText = (TextView) findViewById(R.id.catalog);

        ((IconTextView) findViewById(R.id.menu)).setOnClickListener(new CatalogMenuListener(this));

        // The first load starts before the receiver is registered.
        loadCatalog();

        IntentFilter filter = new IntentFilter();
        filter.addAction("JOB_CATALOG_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver, filter);
    }

    /**
     * Initialized with the instance, so it exists before onCreate registers it.
     */
    public BroadcastReceiver editReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            switch (action)
            {
                case "JOB_CATALOG_EDIT":
                    reloadCatalog(CatalogActivity.this);

                    break;
            }
        }
    };

    public final void loadCatalog()
    {
        loading = true;

        NetworkClient client = NetworkClient.getInstance();
        // Builds the query from "date=" plus the date value for /job/catalog.php; what 1 routes
        // the reply to CatalogHandler case 1.
        client.sendGet(Helpers.appendAndBuildUrl(Helpers.newBuilder("date="), date, "/job/catalog.php"), 1, handler);
    }

    /**
     * Static entry point used by the receiver to trigger a fresh load.
     */
    public static void reloadCatalog(CatalogActivity activity)
    {
        activity.loadCatalog();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);

        // The menu popup may still be showing; it is dismissed so it does not outlive the
        // activity.
        if (menuPopup != null)
        {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    public static class CatalogHandler extends Handler
    {
        public final WeakReference<CatalogActivity> activityRef;

        public CatalogHandler(Looper looper, CatalogActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<CatalogActivity>(activity);
        }

        @Override
        public void handleMessage(Message m)
        {
            if (activityRef.get() == null)
                return;

            switch (m.what)
            {
                case 1:
                    CatalogActivity activity = activityRef.get();
                    String result = (String) m.obj;

                    // Reset before the error check, so a failed request still stops the spinner.
                    activity.loading = false;
                    activity.swipeRefresh.setRefreshing(false);

                    if (TextUtils.equals(result, "error"))
                        return;

                    try
                    {
                        JSONObject obj = new JSONObject(result);

                        if (obj.optInt("ret") == 1)
                        {
                            // optString gives an empty string if "catalog" is missing, which
                            // clears the text.
                            activity.catalogText.setText(obj.optString("catalog"));
                        }
                        else
                        {
                            ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
