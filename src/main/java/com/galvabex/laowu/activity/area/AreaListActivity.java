/*
 * Searchable area list backed by /area/list.php, with paging and an add button. Replies arrive in
 * onRefreshData, which reconciles the areas list in place, and in onMoreDataLoaded, which appends
 * a page. Keyword edits go through setKeyword into queryParams and a refresh. Local broadcasts
 * from the add, edit and delete screens keep the list current, and only an add causes a reload.
 */
package com.galvabex.laowu.activity.area;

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

import c.t.t;

import com.alibaba.fastjson.JSON;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Area;
import com.galvabex.laowu.model.AreaListRet;

import app.ui.BaseListActivity;
import app.area.list.AreaAdapter;
import app.area.list.AreaSearchWatcher;
import app.area.list.AreaClearSearchListener;
import app.dialog.HeaderFooterAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseListActivity {

	public EditText keywordInput; //搜索框
	public IconTextView clearButton; //搜索框删除按钮
	public TextView countView;
	/**
	 * Backs the inner AreaAdapter; each change to it must be followed by the matching notify call
	 * on areaAdapter, which wraps that adapter.
	 */
	public List<Area> areas = new ArrayList<>();
	public HeaderFooterAdapter areaAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler_add);

		TextView topTitle = findViewById(R.id.title);
		topTitle.setText(getString(R.string.area_list));

		MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
		swipeRefreshLayout.setEmptyStr(getString(R.string.area_list_empty));

		MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
		
		AreaAdapter adapter = new AreaAdapter(this, areas);
		//setLayoutManager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		//适配器
		areaAdapter = new HeaderFooterAdapter(this, adapter);
		recyclerView.setAdapter(areaAdapter);

		super.setupListeners(swipeRefreshLayout, recyclerView);
		url = "/area/list.php";

		//新增
		LinearLayout addButton = findViewById(R.id.layout_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AreaListActivity.this, AreaNewActivity.class);
				startActivity(intent);
			}
		});

		//搜索关键词
		keywordInput = findViewById(R.id.keyword);
		countView = findViewById(R.id.num);
		clearButton = findViewById(R.id.delete);
		keywordInput.setHint(getString(R.string.input_search_area));
		
		//搜索监听器
		AreaSearchWatcher inputWatcher = new AreaSearchWatcher(this);
		keywordInput.addTextChangedListener(inputWatcher);
		AreaClearSearchListener clearListener = new AreaClearSearchListener(this);
		clearButton.setOnClickListener(clearListener);
		
		//首页数据加载
		loadFirstPage();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AREA_ADD");
		intentFilter.addAction("AREA_EDIT");
		intentFilter.addAction("AREA_DEL");
		// Registered on the application context and removed in onDestroy, so the receiver changes
		// areas only while this screen exists.
		LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(areaReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(areaReceiver);
	}

	/**
	 * An empty or null keyword clears the filter; otherwise it is URL-encoded, e.g. a space
	 * becomes +. The list is refreshed in both cases, but an encoding failure skips the refresh.
	 */
	public static void setKeyword(AreaListActivity activity, String keyword) {
		try {
			if(!TextUtils.isEmpty(keyword)) {
				activity.queryParams = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
			} else activity.queryParams = "";
			activity.refreshList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMoreDataLoaded(String response) {
		AreaListRet areaListRet = JSON.parseObject(response, AreaListRet.class);
		// Positions start at the old size, e.g. 20 loaded items plus a page of 10 notifies range
		// 20 to 29.
		int firstIndex = areas.size();
		int count = areaListRet.getAreaList().size();
		areas.addAll(areaListRet.getAreaList());
		areaAdapter.notifyItemRangeInserted(firstIndex, count);
	}

	@Override
	public void onRefreshData(String response) {
		AreaListRet areaListRet = JSON.parseObject(response, AreaListRet.class);
		t.showTotal(countView, areaListRet.getTotal(), getString(R.string.unit1));
		List<Area> newAreas = areaListRet.getAreaList();
		// Walks the new list by index. Equal items are left alone, different ones are replaced,
		// and items past the old end are appended, so unchanged rows are not redrawn.
		for(int i=0; i<newAreas.size(); i++) {
			Area area = newAreas.get(i);
			if(i < areas.size()) {
				if(!areas.get(i).equals(area)) {
					areas.set(i, area);
					areaAdapter.notifyItemChanged(i);
				}
			} else {
				areas.add(i, area);
				areaAdapter.notifyItemInserted(i);
			}
		}
		// Read after the loop, so oldSize is never below newSize here; the block only trims
		// surplus rows.
		int oldSize = areas.size();
		int newSize = newAreas.size();
		if(oldSize > newSize) {
			// Removes from the end backwards so earlier indices stay valid; e.g. old 5 and new 3
			// removes index 4, then 3.
			for(int i=oldSize-1; i>=newSize; i--) {
				areas.remove(i);
				areaAdapter.notifyItemRemoved(i);
			}
		}
		recyclerView.scrollToPosition(0);
	}

	public BroadcastReceiver areaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null || intent.getAction() == null) return;
			switch(intent.getAction()) {
				// An add carries no item here, so the whole list is reloaded.
				case "AREA_ADD":
					refreshList();
					break;
				case "AREA_EDIT":
					Area area = (Area) intent.getSerializableExtra("area");
					if(area != null) {
						for(int i=0; i<areas.size(); i++) {
							if(area.getAreaid().equals(areas.get(i).getAreaid())) {
								// The edited item keeps the searchstr of the row it replaces, and
								// only the first row with the same areaid changes.
								area.setSearchstr(areas.get(i).getSearchstr());
								areas.set(i, area);
								areaAdapter.notifyItemChanged(i);
								break;
							}
						}
					}
					break;
				case "AREA_DEL":
					String areaid = intent.getStringExtra("areaid");
					if(!TextUtils.isEmpty(areaid)) {
						for(int i=0; i<areas.size(); i++) {
							if(TextUtils.equals(areaid, areas.get(i).getAreaid())) {
								areas.remove(i);
								areaAdapter.notifyItemRemoved(i);
								// Only a matched row lowers the shown total, and by one.
								t.addToCount(countView, -1);
								break;
							}
						}
					}
					break;
			}
		}
	};
}
