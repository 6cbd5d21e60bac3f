/*
 * A tab that lists every company's blacklist. It reuses the paged list, receiver and lifecycle of
 * BlacklistFragment and changes only the endpoint and the row adapter, and it reloads the whole
 * list on both blacklist broadcasts instead of removing a single row.
 */
package app.ui.worker;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 黑名单页第二个标签：所有公司的黑名单（每人一行，显示被拉黑次数，点击次数看明细），分页加载
 */
public class BlacklistAllFragment extends BlacklistFragment {

    /** Any change to a blacklist changes the counts, so both broadcasts reload the list. */
    @Override
    public void onBlacklistChanged(Intent intent) {
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which sets the company endpoint, so this value replaces
        // it; the pageSize of 20 set there is kept.
        url = "/worker/black_list_all.php";
    }

    @Override
    public RecyclerView.Adapter newRowAdapter() {
        return new BlacklistSimpleAdapter(getActivity(), blacklists);
    }
}
