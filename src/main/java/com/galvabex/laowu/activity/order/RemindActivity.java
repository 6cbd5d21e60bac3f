/*
 * Shows orders due for a reminder, with keyword search and a total count. BaseListActivity pages
 * from url with queryParams, and applySearchKeyword changes the params and reloads. An
 * ORDER_REMINDED broadcast removes the matching row and lowers the count by one, or reloads the
 * list when it carries no id.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.OrderListRet;

import app.ui.BaseListActivity;
import app.order.ui.RemindSearchWatcher;
import app.order.ui.RemindClearClickListener;
import app.order.ui.RemindListAdapter;
import app.dialog.HeaderFooterAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RemindActivity extends BaseListActivity {
	public EditText keywordInput;
	public TextView countView;
	public IconTextView clearButton;
	public List<Order> orders = new ArrayList<>();
	public HeaderFooterAdapter adapter;

	/**
	 * Registered for ORDER_REMINDED in onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent || null == intent.getAction()) {
				return;
			}
			String orderid = intent.getStringExtra("orderid");
			if (!intent.getAction().equals("ORDER_REMINDED")) {
				return;
			}
			if (TextUtils.isEmpty(orderid)) {
				refreshList();
			} else {
				// Stays -1 when the id is not in the loaded rows, and then nothing changes.
				int position = -1;
				for (int i = 0; i < orders.size(); i++) {
					Order order = orders.get(i);
					if (TextUtils.equals(orderid, order.getOrderid())) {
						position = i;
						break;
					}
				}
				if (position >= 0) {
					// The inherited start counter drops by one to match the removed row, and the
					// shown total drops by one.
					start--;
					orders.remove(position);
					adapter.notifyItemRemoved(position);
					if (null != countView) {
						t.addToCount(countView, -1);
					}

				}
				// Rows after the removed one move up and are re-bound. Example: 10 rows with
				// position 3 removed leaves 9, so rows 3 to 8 (6 items) are notified; removing the
				// last row skips this.
				if (position >= 0 && position <= orders.size() - 1) {
					adapter.notifyItemRangeChanged(position, orders.size() - position);
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler_search);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.order_remind));
		keywordInput = (EditText) findViewById(R.id.keyword);
		clearButton = (IconTextView) findViewById(R.id.delete);
		countView = (TextView) findViewById(R.id.num);
		keywordInput.addTextChangedListener(new RemindSearchWatcher(this));
		// Without saved state, the keyword starts empty after recreation, which matches
		// queryParams starting unset.
		keywordInput.setSaveEnabled(false);
		clearButton.setOnClickListener(new RemindClearClickListener(this));
		MySwipeRefreshLayout swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
		swipeRefreshLayout.setEmptyStr(getString(R.string.order_remind_list_empty));
		MyRecyclerView recyclerView = (MyRecyclerView) findViewById(R.id.recycler_list);
		RemindListAdapter adapter = new RemindListAdapter(RemindActivity.this, orders);
		LinearLayoutManager layoutManager = new LinearLayoutManager(RemindActivity.this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		this.adapter = new HeaderFooterAdapter(RemindActivity.this, adapter);
		recyclerView.setAdapter(this.adapter);
		super.setupListeners(swipeRefreshLayout, recyclerView);
		// No queryParams are set here, so the first load is unfiltered.
		url = "/order/remind_list.php";
		pageSize = 20;
		loadFirstPage();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ORDER_REMINDED");
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
	/**
	 * The keyword is URL-encoded as UTF-8, so "a b" becomes "keyword=a+b"; an empty keyword clears
	 * the filter. The finally block always applies the params and reloads, using empty params if
	 * encoding throws.
	 */
	public static void applySearchKeyword(RemindActivity activity, String keywordStr) {
		String queryParams = "";
		try {
			if (!TextUtils.isEmpty(keywordStr)) {
				String keyword = URLEncoder.encode(keywordStr, "UTF-8");
				queryParams = "keyword=" + keyword;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.queryParams = queryParams;
			activity.refreshList();
		}
	}
	@Override
	public void onRefreshData(String json) {
		OrderListRet ret = (OrderListRet) Helpers.fromJsonString(json, OrderListRet.class);
		// The count view shows the server total, not the number of rows loaded.
		t.showTotal(countView, ret.getTotal(), getString(R.string.unit1));
		List<Order> lst = ret.getOrderList();
		// Same in-place merge as the first page: changed or new rows are notified by index, and
		// surplus rows are removed from the end below.
		for (int i = 0; i < lst.size(); i++) {
			Order order = lst.get(i);
			if (i < orders.size()) {
				if (!orders.get(i).equals(order)) {
					orders.set(i, order);
					adapter.notifyItemChanged(i);
				}
			} else {
				orders.add(i, order);
				adapter.notifyItemInserted(i);
			}
		}
		int size1 = orders.size();
		int size2 = lst.size();
		if (size1 > size2) {
			for (int i = size1 - 1; i >= size2; i--) {
				orders.remove(i);
				adapter.notifyItemRemoved(i);
			}
		}
		recyclerView.scrollToPosition(0);
	}
	@Override
	public void onMoreDataLoaded(String json) {
		OrderListRet ret = (OrderListRet) Helpers.fromJsonString(json, OrderListRet.class);
		int start = orders.size();
		int ext = ret.getOrderList().size();
		orders.addAll(ret.getOrderList());
		adapter.notifyItemRangeInserted(start, ext);
	}
}
