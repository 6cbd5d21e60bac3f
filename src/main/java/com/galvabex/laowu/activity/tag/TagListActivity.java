/*
 * Shows a paged, searchable list of tags for the module named in the "module" extra, held in
 * tagItems and drawn through a TagAdapter wrapped in a HeaderFooterAdapter. The inherited list
 * code (setupListeners, loadFirstPage, refreshList, url, queryParams, pageSize) fetches pages and
 * hands the JSON back to onRefreshData for a reload or to onMoreDataLoaded for a later page.
 * Keyword changes go through applyKeyword, which rewrites queryParams and reloads. A local
 * broadcast receiver, registered at the end of onCreate and removed in onDestroy, keeps the list
 * in step with tags added, edited or deleted on other screens.
 */
package com.galvabex.laowu.activity.tag;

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
import app.ui.CompanyGuardActivity;
import app.tag.ui.TagAdapter;
import app.tag.ui.TagClearListener;
import app.tag.ui.TagSearchWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.TagItem;
import com.galvabex.laowu.model.TagListRet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 标签列表
 */
public class TagListActivity extends CompanyGuardActivity {
    /**
     * The RecyclerView is bound to this wrapper, so every change to tagItems is reported through
     * it, using tagItems indexes.
     */
    public HeaderFooterAdapter adapter;
    public EditText keywordInput;
    public TextView countView;
    public IconTextView deleteButton;

    /**
     * The same list object is handed to TagAdapter; the code changes it in place and pairs each
     * change with a notify call on adapter.
     */
    public List<TagItem> tagItems = new ArrayList<>();
    public String moduleName;

    /**
     * Builds the filter for the next reload: for example, "a b" becomes "keyword=a+b", while null
     * or empty text clears queryParams so the reload is unfiltered. If encoding throws, the
     * exception is printed and neither queryParams nor the list changes.
     */
    public static void applyKeyword(TagListActivity activity, String keywordStr) {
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
        // Callers must pass a "module" extra, because the switch below throws NullPointerException
        // on a null string.
        moduleName = getIntent().getStringExtra("module");

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);

        TagAdapter tagAdapter = new TagAdapter(this, tagItems);
        tagAdapter.tagType = moduleName;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HeaderFooterAdapter(this, tagAdapter);
        recyclerView.setAdapter(adapter);

        super.setupListeners(swipeRefreshLayout, recyclerView);
        // Set before loadFirstPage runs at the end of onCreate.
        pageSize = 20;

        // 标题
        TextView titleView = findViewById(R.id.title);
        // Only "job" sets the title, the request path and the empty-list text; any other module
        // keeps whatever url the base class holds.
        switch (moduleName) {
            case "job":
                titleView.setText(getString(R.string.job_tag));
                url = "/job/tag_list.php";
                swipeRefreshLayout.setEmptyStr(getString(R.string.job_tag_list_empty));
                break;
        }

        // 新建
        LinearLayout addLayout = findViewById(R.id.layout_add);
        // The new tag is not returned as a result; TagNewActivity sends TAG_ADD, and the receiver
        // below reloads the list.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TagListActivity.this, TagNewActivity.class);
                intent.putExtra("module", moduleName);
                startActivity(intent);
            }
        });

        // 搜索输入框
        keywordInput = findViewById(R.id.keyword);
        countView = findViewById(R.id.num);
        deleteButton = findViewById(R.id.delete);
        keywordInput.setHint(getString(R.string.input_search_tag));

        TagSearchWatcher textWatcher = new TagSearchWatcher(this);
        keywordInput.addTextChangedListener(textWatcher);

        TagClearListener clearListener = new TagClearListener(this);
        deleteButton.setOnClickListener(clearListener);

        // The first load starts before the receiver is registered; both run on the main thread
        // within onCreate.
        loadFirstPage();
        registerTagReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterTagReceiver();
    }

    /**
     * Registered on the application context rather than the activity, so it stays live until
     * unregisterTagReceiver runs in onDestroy.
     */
    private void registerTagReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAG_ADD");
        filter.addAction("TAG_EDIT");
        filter.addAction("TAG_DEL");
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(tagReceiver, filter);
    }

    private void unregisterTagReceiver() {
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(tagReceiver);
    }

    /**
     * Handles all three tag actions on the main thread: TAG_ADD reloads the whole list, while
     * TAG_EDIT and TAG_DEL patch one row in place without a request.
     */
    public BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "TAG_ADD": {
                    refreshList();
                    break;
                }
                case "TAG_EDIT": {
                    // Replaces the first row whose tagid matches the sent TagItem, copying the old
                    // row's searchstr onto it before the swap. If no row matches, nothing changes;
                    // a missing extra ends the handler.
                    TagItem tagParam = (TagItem) intent.getSerializableExtra("tagInfo");
                    if (tagParam == null) {
                        return;
                    }
                    for (int i = 0; i < tagItems.size(); i++) {
                        if (tagParam.getTagid().equals(tagItems.get(i).getTagid())) {
                            tagParam.setSearchstr(tagItems.get(i).getSearchstr());
                            tagItems.set(i, tagParam);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                }
                case "TAG_DEL": {
                    // A missing or empty tagid is ignored. Only the first matching row is removed,
                    // and the shown count is adjusted by -1 after that removal.
                    String tagid = intent.getStringExtra("tagid");
                    if (!TextUtils.isEmpty(tagid)) {
                        for (int i = 0; i < tagItems.size(); i++) {
                            if (TextUtils.equals(tagid, tagItems.get(i).getTagid())) {
                                tagItems.remove(i);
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
        // Appends a later page at the end. For example, with 20 rows held and a page of 20, rows
        // 20 to 39 are added and notifyItemRangeInserted(20, 20) is sent; an empty page inserts
        // nothing.
        TagListRet tagListRet = (TagListRet) Helpers.fromJsonString(jsonStr, TagListRet.class);

        int positionStart = tagItems.size();
        int itemCount = tagListRet.getTagList().size();
        tagItems.addAll(tagListRet.getTagList());
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRefreshData(String jsonStr) {
        // Merges the reloaded first page into the existing list instead of clearing it, so
        // unchanged rows are not redrawn. For example, with [A,B,C,D,E] held and [A,X,C] received,
        // row 1 is replaced and rows 4 and 3 are removed.
        TagListRet tagListRet = (TagListRet) Helpers.fromJsonString(jsonStr, TagListRet.class);
        c.t.t.showTotal(countView, tagListRet.getTotal(), this.getString(R.string.unit1));

        // 刷新
        List<TagItem> list = tagListRet.getTagList();
        for (int i = 0; i < list.size(); i++) {
            TagItem item = list.get(i);
            // Rows at the same index are compared with equals; only unequal ones are replaced and
            // notified.
            if (i < tagItems.size()) {
                if (!tagItems.get(i).equals(item)) {
                    tagItems.set(i, item);
                    adapter.notifyItemChanged(i);
                }
            } else {
                // Once i passes the old size, i always equals tagItems.size(), so the row is
                // appended.
                tagItems.add(i, item);
                adapter.notifyItemInserted(i);
            }
        }

        // 如果有项需要删除
        int len1 = tagItems.size();
        int len2 = list.size();
        if (len1 > len2) {
            // Trims from the end so each index passed to notifyItemRemoved is still that row's
            // current position.
            for (int i = len1 -1; i >= len2; i--) {
                tagItems.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        // Jumps back to the top so the reloaded first page is shown from its start.
        recyclerView.scrollToPosition(0);
    }

}
