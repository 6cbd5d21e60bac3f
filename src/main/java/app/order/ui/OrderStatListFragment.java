/*
 * Shows one kind of order statistics for a single date as a refreshable list. newInstance packs
 * the date and a type into the arguments, and onCreate restores the date. onCreateView builds the
 * list once, picks the endpoint from the type and requests data. Responses arrive through the
 * inherited load callbacks: the first page is merged into stats in place, and later pages are
 * appended. setDate and requestStats rebuild the date parameter and reload.
 */
package app.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.OrderStat;
import com.galvabex.laowu.model.OrderStatListRet;

import app.dialog.HeaderFooterAdapter;
import app.ui.CompanyGuardListActivity;

import c.t.t;

import shared.helper.Helpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 统计列表界面
 */
public class OrderStatListFragment extends CompanyGuardListActivity {
    /** 下拉刷新布局 */
    public MySwipeRefreshLayout swipeRefreshLayout;
    /** 统计时间 */
    public Date date;
    /** 适配器 */
    public HeaderFooterAdapter adapter;
    /** 根布局 */
    public View rootView;
    /** 统计项列表 */
    public List<OrderStat> stats = new ArrayList<>();

    /**
     * 向新建的OrderStatListFragment对象传递date和type参数
     * @param date 日期
     * @param type 类型
     */
    public static OrderStatListFragment newInstance(
            Date date, String type) {
        OrderStatListFragment fragment = new OrderStatListFragment();
        Bundle args = new Bundle();
        // The date travels as a formatted string in the arguments and is parsed back in onCreate. An
        // unparsable string falls back to today.
        args.putString("date", t.B(date));
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String dateString = bundle.getString("date", "");
            date = t.G0(dateString);
        }
        // This also covers missing arguments, so date is never null after onCreate.
        if (date == null) {
            date = new Date();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The root view is built only once and returned again on later calls, so the adapter,
            // the endpoint and the first request are not set up twice.
            rootView = inflater.inflate(
                    R.layout.fragment_stat_recycler, container, false);
            swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
            // Must come after the swipeRefreshLayout lookup, because updateEmptyText writes to
            // that layout.
            updateEmptyText();
            MyRecyclerView recyclerView = rootView.findViewById(
                    R.id.recycler_list);
            // The adapter shares the stats list itself, so the load callbacks below change the
            // rows by editing that list.
            OrderStatAdapter orderStatAdapter = new OrderStatAdapter(
                    Objects.requireNonNull(getActivity()), stats);
            orderStatAdapter.fragment = this;

            recyclerView.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            adapter = new HeaderFooterAdapter(
                    getActivity(), orderStatAdapter);
            recyclerView.setAdapter(adapter);
            super.bindViews(swipeRefreshLayout, recyclerView);

            Bundle bundle = getArguments();
            String type = "";
            if (bundle != null) {
                type = bundle.getString("type", "");
            }
            // An unknown or missing type leaves url unset by this switch.
            switch (type) {
                case "job": {
                    url = "/order/stat_job.php";
                    break;
                }
                case "supplier": {
                    url = "/order/stat_supplier.php";
                    break;
                }
                case "manager": {
                    url = "/order/stat_manager.php";
                    break;
                }
                case "staff": {
                    url = "/order/stat_staff.php";
                    break;
                }
            }

            // Sends the first request once the endpoint has been chosen.
            requestStats();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its old parent lets the next onCreateView place it in a
        // new container.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onLoadMoreResult(String result) {
        OrderStatListRet ret = Helpers.fromJsonString(
                result, OrderStatListRet.class);
        // The old size must be read before addAll. Example: with 5 rows and 3 new ones, rows 5 to
        // 7 are reported as inserted.
        int size = stats.size();
        int count = ret.getStatList().size();
        stats.addAll(ret.getStatList());
        adapter.notifyItemRangeInserted(size, count);
    }

    @Override
    public void onFirstPageLoaded(String result) {
        OrderStatListRet ret = Helpers.fromJsonString(
                result, OrderStatListRet.class);
        List<OrderStat> newStatList = ret.getStatList();
        int insertStartPos;
        // Walks the new list by index. An existing position is replaced and reported changed only
        // when equals says it differs, and positions past the old end are appended one by one.
        for (insertStartPos = 0; insertStartPos < newStatList.size();
             insertStartPos++) {
            OrderStat stat = newStatList.get(insertStartPos);
            if (insertStartPos < stats.size()) {
                OrderStat oldStat = stats.get(insertStartPos);
                if (!oldStat.equals(stat)) {
                    stats.set(insertStartPos, stat);
                    adapter.notifyItemChanged(insertStartPos);
                }
            } else {
                stats.add(insertStartPos, stat);
                adapter.notifyItemInserted(insertStartPos);
            }
        }

        // Example: old rows A B C D and new rows A X leave insertStartPos at 2, after A is kept
        // and B becomes X; rows 3 then 2 are removed. Removing from the end keeps each lower index
        // valid when it is reported.
        int oldStartPos = stats.size();
        if (oldStartPos > insertStartPos) {
            while (--oldStartPos >= insertStartPos) {
                stats.remove(oldStartPos);
                adapter.notifyItemRemoved(oldStartPos);
            }
        }
        // Each first-page load scrolls the list back to the top.
        recyclerView.scrollToPosition(0);
    }

    /**
     * 设置日期
     * @param date 要设置的日期
     */
    public void setDate(Date date) {
        // A null date means today, matching the fallback in onCreate.
        if (date == null) {
            date = new Date();
        }
        // The date must be stored before updateEmptyText and requestStats, because both format
        // this.date.
        this.date = date;
        updateEmptyText();
        requestStats();
    }

    /**
     * 设置参数并请求数据
     */
    public final void requestStats() {
        // extraParams is rebuilt from the current date on every call, and the first page is
        // reloaded.
        extraParams = new StringBuilder("date=")
                .append(t.B(date)).toString();
        reload();
    }

    /**
     * 更新空数据时的显示
     */
    public void updateEmptyText() {
        // The empty message is the order_date_list_empty string with its {date} placeholder
        // replaced by the formatted date. It is set both as the layout's stored empty text and as
        // the text of its empty view.
        String dateStr = t.B(date);
        String emptyStr = getString(
                R.string.order_date_list_empty)
                .replace("{date}", dateStr);
        swipeRefreshLayout.setEmptyStr(emptyStr);
        swipeRefreshLayout.setEmptyViewText(emptyStr);
    }
}
