/*
 * Lists the string choices from the "items" extra in a vertical recycler. It hands the "type" and
 * "selected" extras to NounAdapter, which is wrapped in a HeaderFooterAdapter before being
 * attached.
 */
package com.galvabex.laowu.activity.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;

import app.dialog.HeaderFooterAdapter;
import app.ui.BaseActivity;
import app.setting.NounAdapter;

public class SelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        // Extras missing from the launching intent come back as null and are passed on unchanged.
        String[] items = getIntent().getStringArrayExtra("items");
        String type = getIntent().getStringExtra("type");
        String selected = getIntent().getStringExtra("selected");

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.select_list_empty));

        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal, non-reversed
        // item order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        NounAdapter adapter = new NounAdapter(this, items);
        adapter.type = type;
        adapter.selected = selected;
        recyclerView.setAdapter(new HeaderFooterAdapter(this, adapter));
    }
}
