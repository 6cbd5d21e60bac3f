/*
 * Shows a paged, searchable list of types for the module named in the "module" extra, held in
 * types and drawn through a TypeAdapter wrapped in a HeaderFooterAdapter. The inherited list code
 * fetches pages using url, queryParams and pageSize, then calls onRefreshData for a reload or
 * onMoreDataLoaded for a later page. Keyword changes reach applyKeyword, which rewrites
 * queryParams and reloads. A local receiver, registered in onCreate and removed in onDestroy,
 * reloads or patches rows when types are added, edited or deleted elsewhere.
 */
package com.galvabex.laowu.activity.type;

import shared.helper.Helpers;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.HeaderFooterAdapter;
import app.ui.BaseListActivity;
import app.ui.type.SearchClearListener;
import app.ui.type.TypeAdapter;
import app.ui.type.TypeSearchWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Type;
import com.galvabex.laowu.model.TypeListRet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 分类列表
 */
public class TypeListActivity extends BaseListActivity {
    /**
     * The RecyclerView is bound to this wrapper, and notify calls here pass types indexes straight
     * through.
     */
    public HeaderFooterAdapter adapter;
    public EditText keywordInput;
    public TextView countView;
    public IconTextView deleteButton;

    /**
     * The same list object is given to TypeAdapter; it is changed in place, and each change is
     * followed by a notify call on adapter.
     */
    public List<Type> types = new ArrayList<>();
    public String moduleName;

    /**
     * For example, "a b" gives "keyword=a+b", while null or empty text clears queryParams so the
     * next reload is unfiltered. If encoding throws, nothing is reloaded.
     */
    public static void applyKeyword(TypeListActivity activity, String keywordStr) {
        try {
            activity.queryParams = !TextUtils.isEmpty(keywordStr) ? "keyword=" + URLEncoder.encode(keywordStr, "UTF-8") : "";
            activity.refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_add);
        // A "module" extra is required, because the switch below throws NullPointerException on a
        // null string.
        moduleName = getIntent().getStringExtra("module");

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // Unlike the title and url, the empty-list text is set for every module.
        swipeRefreshLayout.setEmptyStr(getString(R.string.job_type_list_empty));
        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);

        TypeAdapter typeAdapter = new TypeAdapter(this, types);
        typeAdapter.module = moduleName;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HeaderFooterAdapter(this, typeAdapter);
        recyclerView.setAdapter(adapter);

        super.setupListeners(swipeRefreshLayout, recyclerView);
        // Set before loadFirstPage runs at the end of onCreate.
        pageSize = 20;

        // 标题
        TextView titleView = findViewById(R.id.title);
        // Only "job" sets the title and request path; for any other value url stays as the base
        // class left it.
        switch (moduleName) {
            case "job":
                titleView.setText(getString(R.string.job_type));
                url = "/job/type_list.php";
                break;
        }

        // 新建
        LinearLayout addLayout = findViewById(R.id.layout_add);
        // No result is awaited; TypeNewActivity sends TYPE_ADD, and typeReceiver then reloads the
        // list.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TypeListActivity.this, TypeNewActivity.class);
                intent.putExtra("module", moduleName);
                startActivity(intent);
            }
        });

        // 搜索输入框
        keywordInput = findViewById(R.id.keyword);
        countView = findViewById(R.id.num);
        deleteButton = findViewById(R.id.delete);
        keywordInput.setHint(getString(R.string.input_search_type));

        TypeSearchWatcher textWatcher = new TypeSearchWatcher(this);
        keywordInput.addTextChangedListener(textWatcher);

        SearchClearListener clearListener = new SearchClearListener(this);
        deleteButton.setOnClickListener(clearListener);

        loadFirstPage();
        registerTypeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterTypeReceiver();
    }

    /**
     * Uses the application context, so the receiver stays registered until onDestroy unregisters
     * it.
     */
    private void registerTypeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TYPE_ADD");
        filter.addAction("TYPE_EDIT");
        filter.addAction("TYPE_DEL");
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(typeReceiver, filter);
    }

    private void unregisterTypeReceiver() {
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(typeReceiver);
    }

    /**
     * TYPE_ADD triggers a full reload, while TYPE_EDIT and TYPE_DEL change a single row locally
     * without a request.
     */
    public BroadcastReceiver typeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "TYPE_ADD": {
                    refreshList();
                    break;
                }
                case "TYPE_EDIT": {
                    // Type ids are ints compared with ==. The first row with the same id is
                    // replaced by the sent object, which keeps that row's old searchstr. A missing
                    // extra ends the handler, and no match changes nothing.
                    Type typeParam = (Type) intent.getSerializableExtra("typeInfo");
                    if (typeParam == null) {
                        return;
                    }
                    for (int i = 0; i < types.size(); i++) {
                        if (typeParam.getType() == types.get(i).getType()) {
                            typeParam.setSearchstr(types.get(i).getSearchstr());
                            types.set(i, typeParam);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                }
                case "TYPE_DEL": {
                    // A missing "type" extra reads as -1, and any negative id is skipped. Only the
                    // first matching row is removed, followed by a -1 adjustment of the shown
                    // count.
                    int typeid = intent.getIntExtra("type", -1);
                    if (typeid >= 0) {
                        for (int i = 0; i < types.size(); i++) {
                            if (typeid == types.get(i).getType()) {
                                types.remove(i);
                                adapter.notifyItemRemoved(i);
                                c.t.t.addToCount(countView, -1);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onMoreDataLoaded(String jsonStr) {
        // Appends a later page. For example, 40 rows held and 15 received gives
        // notifyItemRangeInserted(40, 15).
        TypeListRet typeListRet = (TypeListRet) Helpers.fromJsonString(jsonStr, TypeListRet.class);

        int positionStart = types.size();
        int itemCount = typeListRet.getTypeList().size();
        types.addAll(typeListRet.getTypeList());
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRefreshData(String jsonStr) {
        // Reconciles the reloaded first page with the rows already shown, index by index. For
        // example, [A,B,C] held and [A,B,D,E] received replaces row 2 and appends row 3.
        TypeListRet typeListRet = (TypeListRet) Helpers.fromJsonString(jsonStr, TypeListRet.class);
        c.t.t.showTotal(countView, typeListRet.getTotal(), this.getString(R.string.unit1));

        // 刷新
        List<Type> list = typeListRet.getTypeList();
        for (int i = 0; i < list.size(); i++) {
            Type item = list.get(i);
            if (i < types.size()) {
                // Only rows that are not equal are replaced and notified; equal rows are left
                // untouched.
                if (!types.get(i).equals(item)) {
                    types.set(i, item);
                    adapter.notifyItemChanged(i);
                }
            } else {
                // Reached only when i == types.size(), so this is an append.
                types.add(i, item);
                adapter.notifyItemInserted(i);
            }
        }

        // 如果有项需要删除
        int len1 = types.size();
        int len2 = list.size();
        if (len1 > len2) {
            // Removes from the highest index down so earlier indexes stay valid for the notify
            // calls.
            for (int i = len1 -1; i >= len2; i--) {
                types.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        // Returns to the top so the reloaded first page is shown from its start.
        recyclerView.scrollToPosition(0);
    }

}
