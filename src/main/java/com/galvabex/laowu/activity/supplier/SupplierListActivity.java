/*
 * Lists suppliers page by page with keyword search, building on CompanyGuardActivity: this class
 * sets the endpoint and page size, then overrides onRefreshData for a reloaded first page and
 * onMoreDataLoaded for an appended page. supplierList backs SupplierAdapter, which
 * HeaderFooterAdapter wraps, so each change to the list is followed by a matching notify call on
 * adapter. A local broadcast receiver keeps the list in step with the other supplier screens:
 * SUPPLIER_ADD reloads, SUPPLIER_EDIT replaces one row and SUPPLIER_DEL removes one.
 * searchByKeyword rebuilds the query and reloads.
 */
package com.galvabex.laowu.activity.supplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.HeaderFooterAdapter;
import app.ui.CompanyGuardActivity;
import app.supplier.listener.SupplierAdapter;
import app.supplier.listener.SupplierSearchClearListener;
import app.supplier.listener.SupplierSearchWatcher;

import c.t.t;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Supplier;
import com.galvabex.laowu.model.SupplierListRet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SupplierListActivity extends CompanyGuardActivity {

    public EditText keywordEdit;

    public TextView numView;

    public IconTextView imgDelete;

    /**
     * Wraps SupplierAdapter; every notify call in this class goes to this wrapper and uses
     * supplierList indices.
     */
    public HeaderFooterAdapter adapter;

    /**
     * Handed to SupplierAdapter at creation, and only changed in place in this class, never
     * reassigned.
     */
    public List<Supplier> supplierList = new ArrayList<>();

    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // The position of a new supplier isn't known here, so the whole list is reloaded.
                case "SUPPLIER_ADD":
                    SupplierListActivity.this.refreshList();
                    break;
                case "SUPPLIER_EDIT":
                    Supplier supplier = (Supplier) intent.getSerializableExtra("supplier");
                    if (supplier != null) {
                        for (int i = 0; i < SupplierListActivity.this.supplierList.size(); i++) {
                            // Only the first row with the same supplierid is replaced; a supplier
                            // outside the loaded pages is ignored.
                            if (supplier.getSupplierid().equals(SupplierListActivity.this.supplierList.get(i).getSupplierid())) {
                                // The row takes the edited supplier but keeps the searchstr of the
                                // row it replaces.
                                supplier.setSearchstr(SupplierListActivity.this.supplierList.get(i).getSearchstr());
                                SupplierListActivity.this.supplierList.set(i, supplier);
                                SupplierListActivity.this.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                case "SUPPLIER_DEL":
                    String supplierId = intent.getStringExtra("supplierid");
                    if (!TextUtils.isEmpty(supplierId)) {
                        for (int i=0; i<SupplierListActivity.this.supplierList.size(); i++) {
                            // Only the first row with that id is removed; an id outside the loaded
                            // pages changes nothing.
                            if (TextUtils.equals(supplierId, SupplierListActivity.this.supplierList.get(i).getSupplierid())) {
                                SupplierListActivity.this.supplierList.remove(i);
                                SupplierListActivity.this.adapter.notifyItemRemoved(i);
                                t.addToCount(SupplierListActivity.this.numView, -1);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_add);

        TextView mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText(getString(R.string.supplier));

        MySwipeRefreshLayout swipeRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.supplier_list_empty));

        MyRecyclerView recyclerView = (MyRecyclerView)findViewById(R.id.recycler_list);
        SupplierAdapter originAdapter = new SupplierAdapter(this, supplierList);
        // Orientation 1 is vertical, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeaderFooterAdapter(this, originAdapter);
        recyclerView.setAdapter(adapter);

        super.setupListeners(swipeRefreshLayout, recyclerView);

        // Inherited fields, set before loadFirstPage is called below.
        url = "/supplier/list.php";
        pageSize = 20;

        LinearLayout addLayout = (LinearLayout)findViewById(R.id.layout_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierListActivity.this, SupplierNewActivity.class);
                startActivity(intent);
            }
        });

        keywordEdit = (EditText)findViewById(R.id.keyword);
        numView = (TextView)findViewById(R.id.num);
        imgDelete = (IconTextView)findViewById(R.id.delete);

        keywordEdit.setHint(getString(R.string.input_search_supplier));
        keywordEdit.addTextChangedListener(new SupplierSearchWatcher(this));
        imgDelete.setOnClickListener(new SupplierSearchClearListener(this));

        loadFirstPage();

        IntentFilter filter = new IntentFilter();
        filter.addAction("SUPPLIER_ADD");
        filter.addAction("SUPPLIER_EDIT");
        filter.addAction("SUPPLIER_DEL");
        // Registered through the application context; onDestroy unregisters with the same context
        // so the receiver stops with this activity.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(changeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(changeReceiver);
    }

    /**
     * Merges the fresh first page into supplierList in place instead of replacing it, so only
     * changed rows are redrawn. Rows at the same index are compared with equals and replaced only
     * when they differ; extra new rows are appended; leftover old rows are trimmed. For example,
     * with 25 old rows and 20 new ones, rows 0 to 19 are compared and rows 24 down to 20 are
     * removed.
     */
    @Override public void onRefreshData(String result) {
        SupplierListRet supplierListRet = new Gson().fromJson(result, SupplierListRet.class);
        t.showTotal(numView, supplierListRet.getTotal(), getString(R.string.unit1));
        List<Supplier> newSupplierList = supplierListRet.getSupplierList();
        for (int i=0; i<newSupplierList.size(); i++) {
            Supplier supply = newSupplierList.get(i);
            // Indices past the old end are new rows, so they are inserted rather than compared.
            if (i < supplierList.size()) {
                if (!supplierList.get(i).equals(supply)) {
                    supplierList.set(i, supply);
                    adapter.notifyItemChanged(i);
                }
            } else {
                supplierList.add(i, supply);
                adapter.notifyItemInserted(i);
            }
        }
        int cnt1 = supplierList.size();
        int cnt2 = newSupplierList.size();
        if (cnt1 > cnt2) {
            // Removing from the end keeps the lower indices valid for each notifyItemRemoved call.
            for (int i = cnt1-1; i >= cnt2; i--) {
                supplierList.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        // Jumps back to the top, since the list now shows the first page again.
        recyclerView.scrollToPosition(0);
    }
    @Override
    public void onMoreDataLoaded(String result) {
        SupplierListRet supplierListRet = new Gson().fromJson(result, SupplierListRet.class);
        // s is read before addAll so that it is the first new position; with 20 rows and a 20-row
        // page, positions 20 to 39 are announced.
        int s = supplierList.size();
        int l = supplierListRet.getSupplierList().size();
        supplierList.addAll(supplierListRet.getSupplierList());
        adapter.notifyItemRangeInserted(s, l);
    }
    /**
     * An empty or null keyword clears queryParams, so the reload is unfiltered. Otherwise the
     * keyword is URL-encoded as UTF-8, so "a b" becomes "keyword=a+b". The catch covers the
     * checked encoding exception.
     */
    public static void searchByKeyword(SupplierListActivity activity, String keyword) {
        try {
            activity.queryParams = "";
            if (!TextUtils.isEmpty(keyword)) {
                activity.queryParams = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
            }
            activity.refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
