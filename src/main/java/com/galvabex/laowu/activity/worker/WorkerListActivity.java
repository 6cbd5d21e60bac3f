/*
 * Shows the company's workers as a paged, pull-to-refresh list. onCreate builds the screen around
 * workerList, wraps a WorkerListAdapter in a HeaderFooterAdapter, hands the swipe layout and
 * recycler to the superclass, sets the request path and page size, then loads the first page. The
 * two overrides get each reply as JSON text: onRefreshData merges a new first page into
 * workerList, and onMoreDataLoaded appends a following page. Both report every changed row to the
 * adapter.
 */
package com.galvabex.laowu.activity.worker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Worker;
import com.galvabex.laowu.model.WorkerListRet;
import com.google.gson.Gson;

import app.dialog.HeaderFooterAdapter;
import app.ui.CompanyGuardActivity;
import app.ui.WorkerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the company's workers (opened from the Mine tab); a row opens the worker's info.
 */
public class WorkerListActivity extends CompanyGuardActivity {

    /**
     * Outer adapter; every change to workerList is reported through it so the rows stay in step
     * with the list.
     */
    public HeaderFooterAdapter adapter;

    /**
     * Shared with the row adapter and changed only in place, never replaced, so the adapter always
     * reads this same list.
     */
    public List<Worker> workerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(getString(R.string.worker));

        MySwipeRefreshLayout swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.worker_list_empty));

        MyRecyclerView recyclerView = (MyRecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HeaderFooterAdapter(this, new WorkerListAdapter(this, workerList));
        recyclerView.setAdapter(adapter);

        super.setupListeners(swipeRefreshLayout, recyclerView);

        // Set before loadFirstPage below, so the first request already has this path and page
        // size.
        url = "/worker/list.php";
        pageSize = 20;

        loadFirstPage();
    }

    /**
     * Merges a fresh first page into the list in place, as the supplier list does.
     */
    @Override
    public void onRefreshData(String result) {
        WorkerListRet workerListRet = new Gson().fromJson(result, WorkerListRet.class);
        List<Worker> newWorkerList = workerListRet.getWorkerList();
        // Row-by-row merge: an equal worker leaves its row untouched, a different one replaces it,
        // and rows past the old end are inserted. For example, 5 old rows and 3 new ones with only
        // row 1 different give one notifyItemChanged(1), and the loop below then removes rows 4
        // and 3.
        for (int i = 0; i < newWorkerList.size(); i++) {
            Worker worker = newWorkerList.get(i);
            if (i < workerList.size()) {
                if (!workerList.get(i).equals(worker)) {
                    workerList.set(i, worker);
                    adapter.notifyItemChanged(i);
                }
            } else {
                workerList.add(i, worker);
                adapter.notifyItemInserted(i);
            }
        }
        // Walks down from the end so each index removed is still valid and matches the row the
        // adapter is told about; an empty reply removes every row.
        for (int i = workerList.size() - 1; i >= newWorkerList.size(); i--) {
            workerList.remove(i);
            adapter.notifyItemRemoved(i);
        }
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onMoreDataLoaded(String result) {
        WorkerListRet workerListRet = new Gson().fromJson(result, WorkerListRet.class);
        // The old size is where the appended rows begin: with 20 rows shown and a page of 20, the
        // adapter hears notifyItemRangeInserted(20, 20).
        int start = workerList.size();
        workerList.addAll(workerListRet.getWorkerList());
        adapter.notifyItemRangeInserted(start, workerListRet.getWorkerList().size());
    }
}
