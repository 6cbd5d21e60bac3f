/*
 * Shows a paged, searchable staff list using paging fields and callbacks inherited from
 * CompanyGuardActivity (url, pageSize, queryParams, loadFirstPage, onRefreshData,
 * onMoreDataLoaded). Rows live in the staffs list, which is handed to a StaffAdapter wrapped in a
 * HeaderFooterAdapter, and every change to staffs is followed by a notify call on that wrapper at
 * the same positions. Local broadcasts keep the list in step with other screens: an add reloads
 * the first page, while edits, deletions, approvals and multi-deletes patch rows in place.
 * Multi-select mode is the adapter's selectable flag plus the multiLayout bar, and the cancel
 * button, back key, onStop and a multi-delete all leave it the same way.
 */
package com.galvabex.laowu.activity.staff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Staff;
import com.galvabex.laowu.model.StaffListRet;

import app.ui.CompanyGuardActivity;
import app.staff.StaffAdapter;
import app.staff.MultiDeleteConfirm;
import app.staff.SearchTextWatcher;
import app.staff.ClearSearchClick;
import app.dialog.ConfirmDialog;
import app.dialog.HeaderFooterAdapter;
import app.util.ToastUtils;

import shared.helper.Helpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaffListActivity extends CompanyGuardActivity {

    public EditText searchInput;
    public IconTextView deleteButton;
    public TextView countView;
    /**
     * Bar with the multi-select delete and cancel buttons; STAFF_MULTI shows it and each exit from
     * selection mode hides it.
     */
    public LinearLayout multiLayout;

    public HeaderFooterAdapter listAdapter;  // 列表适配器
    /**
     * The code changes this list and then notifies listAdapter at the same indices, so the rows
     * shown follow these positions.
     */
    public List<Staff> staffs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        // The "enable" extra defaults to false and is only copied into adapter.isManager.
        boolean isManager = getIntent().getBooleanExtra("enable", false);

        multiLayout = findViewById(R.id.layout_multi);

        TextView deleteBtn = findViewById(R.id.multi_del);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffAdapter adapter = (StaffAdapter) listAdapter.wrappedAdapter;
                // With no adapter the empty check is skipped; with zero selected ids a toast is
                // shown and no dialog opens.
                if (adapter != null && adapter.selectedIds.size() == 0) {
                    ToastUtils.showToast(StaffListActivity.this, getString(R.string.multi_none), Toast.LENGTH_SHORT);
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(StaffListActivity.this, getString(R.string.confirm_multi_del_staff));
                // Rows are taken out of the list here only in the STAFF_MULTI_DEL case of
                // staffReceiver, not in this listener.
                dialog.confirmListener = new MultiDeleteConfirm(StaffListActivity.this);
                dialog.show();
            }
        });
        TextView cancelBtn = findViewById(R.id.multi_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffAdapter adapter = (StaffAdapter) listAdapter.wrappedAdapter;
                if (adapter != null) {
                    adapter.setSelectable(false);
                    // notifyDataSetChanged on the wrapper rebinds every row so the selection state
                    // drawn matches the flag just cleared.
                    listAdapter.notifyDataSetChanged();
                }
                multiLayout.setVisibility(View.GONE);
            }
        });

        MySwipeRefreshLayout refreshLayout = findViewById(R.id.swiperefresh);
        refreshLayout.setEmptyStr(getString(R.string.staff_list_empty));

        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        StaffAdapter adapter = new StaffAdapter(this, staffs);
        adapter.isManager = isManager;
        // The "multi" extra, default false, opens the screen already in selection mode and reveals
        // both bar buttons.
        if (getIntent().getBooleanExtra("multi", false)) {
            adapter.setSelectable(true);
            cancelBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        }

        // Later code reaches the StaffAdapter again through listAdapter.wrappedAdapter, while all
        // change notifications go to the wrapper.
        listAdapter = new HeaderFooterAdapter(this, adapter);
        recyclerView.setAdapter(listAdapter);

        // The inherited url and pageSize are set after this call and before loadFirstPage below,
        // which is the first load this activity requests.
        super.setupListeners(refreshLayout, recyclerView);
        url = "/staff/list.php";
        pageSize = 20;

        searchInput = findViewById(R.id.keyword);
        countView = findViewById(R.id.num);
        deleteButton = findViewById(R.id.delete);

        searchInput.setHint(getString(R.string.input_search_staff));
        searchInput.addTextChangedListener(new SearchTextWatcher(StaffListActivity.this));
        deleteButton.setOnClickListener(new ClearSearchClick(StaffListActivity.this));

        loadFirstPage();

        // Registered on the application-wide LocalBroadcastManager after the first load is
        // requested; onDestroy unregisters the same receiver from the same manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("STAFF_ADD");
        intentFilter.addAction("STAFF_EDIT");
        intentFilter.addAction("STAFF_DEL");
        intentFilter.addAction("STAFF_MULTI_DEL");
        intentFilter.addAction("STAFF_MULTI");
        intentFilter.addAction("COMPANY_STAFF_AGREE");
        intentFilter.addAction("COMPANY_STAFF_REFUSE");
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(staffReceiver, intentFilter);
    }

    /**
     * An empty or null keyword clears queryParams to ""; otherwise it becomes "keyword=" plus the
     * UTF-8 URL-encoded text, so "li ming" gives "keyword=li+ming". The list is then reloaded from
     * its first page. Any exception is only printed, and if encoding fails no reload happens.
     */
    public static void applySearch(final StaffListActivity activity, final String keyword) {
        try {
            activity.queryParams = TextUtils.isEmpty(keyword) ? "" : "keyword=" + URLEncoder.encode(keyword, "UTF-8");
            activity.loadFirstPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(staffReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode the back key only leaves that mode and returns true, which consumes
        // the event; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StaffAdapter adapter = (StaffAdapter) listAdapter.wrappedAdapter;
            if (adapter != null && adapter.selectable) {
                multiLayout.setVisibility(View.GONE);
                adapter.setSelectable(false);
                listAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the activity leaves selection mode with the same steps as the back key and the
        // cancel button.
        StaffAdapter adapter = (StaffAdapter) listAdapter.wrappedAdapter;
        if (adapter != null && adapter.selectable) {
            multiLayout.setVisibility(View.GONE);
            adapter.setSelectable(false);
            listAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onMoreDataLoaded(String data) {
        StaffListRet roleListRet = (StaffListRet) Helpers.fromJsonString(data, StaffListRet.class);
        int positionStart = staffs.size();
        int itemCount = roleListRet.getStaffList().size();
        staffs.addAll(roleListRet.getStaffList());
        listAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRefreshData(String data) {
        StaffListRet roleListRet = (StaffListRet) Helpers.fromJsonString(data, StaffListRet.class);
        // The count view gets the response's total, not the number of rows on this page.
        t.showTotal(countView, roleListRet.getTotal(), getString(R.string.unit1));
        List<Staff> newDataList = roleListRet.getStaffList();
        for (int i = 0; i < newDataList.size(); i++) {
            Staff newData = newDataList.get(i);
            if (i < staffs.size()) {
                Staff oldData = staffs.get(i);
                if (!oldData.equals(newData)) {
                    staffs.set(i, newData);
                    listAdapter.notifyItemChanged(i);
                }
            } else {
                // Here i always equals staffs.size(), since every lower index already exists, so
                // this add appends.
                staffs.add(i, newData);
                listAdapter.notifyItemInserted(i);
            }
        }
        int nowSize = staffs.size();
        int newSize = newDataList.size();
        if (nowSize > newSize) {
            // Removes from the tail down so that each index passed to notifyItemRemoved(i) is still valid when its
            // row goes away.
            for (int i = nowSize - 1; i >= newSize; i--) {
                staffs.remove(i);
                listAdapter.notifyItemRemoved(i);
            }
        }
        // After a refresh the list always returns to the top.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Created along with the activity object, so it already exists when onCreate registers it.
     */
    public BroadcastReceiver staffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            // Read once for every action; only the delete, refuse and agree cases use it, and it
            // may be null.
            String staffid = intent.getStringExtra("staffid");
            switch (intent.getAction()) {
                case "STAFF_ADD":
                    // A new staff member triggers a reload of the first page rather than a local
                    // insert.
                    loadFirstPage();
                    break;
                case "STAFF_EDIT":
                    Staff editStaff = (Staff) intent.getSerializableExtra("staff");
                    if (editStaff != null) {
                        for (int i = 0; i < staffs.size(); i++) {
                            if (TextUtils.equals(editStaff.getStaffid(), staffs.get(i).getStaffid())) {
                                // The edited object takes over the stored row's searchstr before
                                // replacing it, so that value survives the edit; only the first
                                // matching row is updated.
                                editStaff.setSearchstr(staffs.get(i).getSearchstr());
                                staffs.set(i, editStaff);
                                listAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                case "STAFF_DEL":
                // A refused staff member is handled like a deletion: the first matching row is
                // removed, and the loop stops at once so no shifted index is visited.
                case "COMPANY_STAFF_REFUSE":
                    if (!TextUtils.isEmpty(staffid)) {
                        for (int i = 0; i < staffs.size(); i++) {
                            if (TextUtils.equals(staffid, staffs.get(i).getStaffid())) {
                                staffs.remove(i);
                                listAdapter.notifyItemRemoved(i);
                                t.addToCount(countView, -1);
                                // Reads the stored "staffnum" with 0 as its default and writes
                                // back one less through userSession.
                                int now = userSession.prefs.getInt("staffnum", 0);
                                userSession.setStaffNum(now - 1);
                                break;
                            }
                        }
                    }
                    break;
                case "COMPANY_STAFF_AGREE":
                    if (!TextUtils.isEmpty(staffid)) {
                        for (int i = 0; i < staffs.size(); i++) {
                            if (TextUtils.equals(staffid, staffs.get(i).getStaffid())) {
                                // Approval only sets the matching row's state to 1 and rebinds
                                // that row.
                                staffs.get(i).setState(1);
                                listAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                case "STAFF_MULTI_DEL":
                    // staffids is comma-separated, so "3,7" gives ["3", "7"]. The loop walks
                    // backwards so that removing index i never shifts rows it has yet to visit.
                    // Each removed row lowers both the count view and "staffnum" by one, so two
                    // matches lower each by 2.
                    String staffids = intent.getStringExtra("staffids");
                    if (staffids != null) {
                        List<String> idList = Arrays.asList(staffids.split(","));
                        for (int i = staffs.size() - 1; i >= 0; i--) {
                            if (idList.contains(staffs.get(i).getStaffid())) {
                                staffs.remove(i);
                                listAdapter.notifyItemRemoved(i);
                                t.addToCount(countView, -1);
                                int now = userSession.prefs.getInt("staffnum", 0);
                                userSession.setStaffNum(now - 1);
                            }
                        }
                    }
                    // Selection mode ends even when no staffids extra arrived.
                    StaffAdapter editAdapterMulti = (StaffAdapter) listAdapter.wrappedAdapter;
                    if (editAdapterMulti != null) {
                        editAdapterMulti.setSelectable(false);
                        listAdapter.notifyDataSetChanged();
                    }
                    multiLayout.setVisibility(View.GONE);
                    break;
                case "STAFF_MULTI":
                    // Shows the bar and rebinds all rows; the adapter's selectable flag is not
                    // changed in this case.
                    multiLayout.setVisibility(View.VISIBLE);
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
