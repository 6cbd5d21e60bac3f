/*
 * Shows the company's blacklist as a paged list. The rows are kept in the blacklists list, which
 * the row adapter shares: the page callbacks fill it, and local broadcasts either reload it or
 * remove one worker's row. The root view is built once and kept across view re-creation, so the
 * list and its loaded pages outlive onDestroyView. The receiver is registered in onCreate and
 * unregistered in onDestroy. Subclasses change url after super.onCreate and override newRowAdapter
 * and onBlacklistChanged.
 */
package app.ui.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.BlackListRet;
import com.galvabex.laowu.model.Blacklist;

import app.dialog.HeaderFooterAdapter;
import app.ui.PagedListActivity;
import shared.helper.Helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单页第一个标签：本公司的黑名单，分页加载，长按一条可移出黑名单
 */
public class BlacklistFragment extends PagedListActivity {

    public View rootView;
    /**
     * The row adapter gets this same list instance, so rows are changed in place and followed by a
     * notify call on the wrapping adapter, never by assigning a new list.
     */
    public List<Blacklist> blacklists = new ArrayList<>();
    public HeaderFooterAdapter adapter;

    /** A worker added to or removed from a blacklist, here or elsewhere. */
    public BroadcastReceiver blacklistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is dropped here, because the switch in onBlacklistChanged
            // would throw on a null string.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            onBlacklistChanged(intent);
        }
    };

    /**
     * BLACK_SET (a worker added here or elsewhere) reloads the list; BLACK_CANCEL drops that
     * worker's row.
     */
    public void onBlacklistChanged(Intent intent) {
        switch (intent.getAction()) {
            case "BLACK_SET":
                refresh();
                break;
            case "BLACK_CANCEL":
                // TextUtils.equals treats two nulls as equal, so a broadcast with no idcardno
                // removes the first row whose idcardno is also null.
                String idcardno = intent.getStringExtra("idcardno");
                for (int i = 0; i < blacklists.size(); i++) {
                    if (TextUtils.equals(idcardno, blacklists.get(i).getIdcardno())) {
                        // Only the first row with that id card is removed; the loop stops after
                        // it, so index i is still correct for the notify call.
                        blacklists.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                // This is checked whether or not a row matched, so an already empty list shows its
                // empty view again.
                if (blacklists.isEmpty()) {
                    refreshLayout.showEmptyView();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paged loading in PagedListActivity uses url and pageSize, so both are set before the
        // view is built and reload runs.
        url = "/worker/black_list.php";
        pageSize = 20;

        IntentFilter filter = new IntentFilter();
        filter.addAction("BLACK_SET");
        filter.addAction("BLACK_CANCEL");
        // Listening starts with the fragment, not with its view, so removals made on other screens
        // still update the list while this tab is off screen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(blacklistReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built, bound and loaded only the first time. Later calls return the kept
        // view with its rows, which is why onDestroyView detaches it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stat_recycler, container, false);
            refreshLayout = rootView.findViewById(R.id.swiperefresh);
            refreshLayout.setEmptyStr(getString(R.string.blacklist_empty));
            recyclerView = rootView.findViewById(R.id.recycler_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // newRowAdapter is virtual, so a subclass supplies its own row type here inside the
            // shared header and footer wrapper.
            adapter = new HeaderFooterAdapter(getActivity(), newRowAdapter());
            recyclerView.setAdapter(adapter);
            bindViews(refreshLayout, recyclerView);
            reload();
        }
        return rootView;
    }

    /** The rows of this tab: my company's blacklist, with its remove action. */
    public RecyclerView.Adapter newRowAdapter() {
        return new BlacklistAdapter(getActivity(), blacklists);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is kept for the next onCreateView, so it leaves its old parent here.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(blacklistReceiver);
    }

    @Override
    public void onFirstPageLoaded(String result) {
        // A first page replaces all rows, whether it comes from the first load or from a pull to
        // refresh. The base handler runs only after the new rows are in place.
        BlackListRet ret = (BlackListRet) Helpers.fromJsonString(result, BlackListRet.class);
        blacklists.clear();
        blacklists.addAll(ret.getBlackList());
        adapter.notifyDataSetChanged();
        super.onFirstPageLoaded(result);
    }

    @Override
    public void onLoadMoreResult(String result) {
        BlackListRet ret = (BlackListRet) Helpers.fromJsonString(result, BlackListRet.class);
        // The start is taken before the new page is added. For example, with 20 rows and a page of
        // 20 more, rows 20 to 39 are reported as inserted.
        int start = blacklists.size();
        blacklists.addAll(ret.getBlackList());
        adapter.notifyItemRangeInserted(start, ret.getBlackList().size());
    }
}
