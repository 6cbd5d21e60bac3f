/*
 * Handles a tap on a worker result in SearchResultSimpleAdapter. It opens WorkerInfoActivity with
 * the result id as "idcardno", then moves the search keyword to the front of the comma-joined
 * history in the "search" UserPrefs. Unlike WorkerInfoClickListener, it sends no
 * SEARCH_RECORD_SAVE broadcast, so only readers of the stored string see the change.
 */
package app.search.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.util.UserPrefs;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;
import com.galvabex.laowu.model.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkerRecordClickListener implements View.OnClickListener {
    public final SearchResultSimpleAdapter adapter;
    public final SearchResult result;
    public final String keyword;

    public WorkerRecordClickListener(SearchResultSimpleAdapter adapter, SearchResult result, String keyword) {
        this.adapter = adapter;
        this.result = result;
        this.keyword = keyword;
    }

    /**
     * 开启到信息界面
     */
    @Override
    public void onClick(View v) {
        //界面
        Intent intent = new Intent(adapter.context, WorkerInfoActivity.class);
        intent.putExtra("idcardno", result.getId());
        adapter.context.startActivity(intent);
        //查询记录
        UserPrefs prefs = UserPrefs.getInstance(adapter.context, "search");
        String saved = prefs.getRecord();
        ArrayList<String> list = new ArrayList<>();
        // An empty saved history skips the split, so the list starts empty and ends as just the
        // keyword.
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        // Only the first equal entry is removed before the keyword goes to the front. For example,
        // saved "p,q,r" with keyword "r" gives [r,p,q].
        list.remove(keyword);
        list.add(0, keyword);
        String joined = "";
        // A comma goes between entries only after the first one. For example, [r,p,q] gives
        // "r,p,q".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(joined)) {
                joined = joined + ",";
            }
            joined = joined + list.get(i);
        }
        prefs.setRecord(joined);
    }
}
