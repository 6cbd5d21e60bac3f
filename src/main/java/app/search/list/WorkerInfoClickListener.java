/*
 * Handles a tap on a worker result in SearchResultTypeAdapter. It opens WorkerInfoActivity with
 * the result id as "idcardno". It then moves the search keyword to the front of the comma-joined
 * history in the "search" UserPrefs and broadcasts SEARCH_RECORD_SAVE with that keyword through
 * LocalBroadcastManager.
 */
package app.search.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.UserPrefs;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;
import com.galvabex.laowu.model.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkerInfoClickListener implements View.OnClickListener {
    public final SearchResultTypeAdapter adapter;
    public final SearchResult result;
    public final String keyword;

    public WorkerInfoClickListener(SearchResultTypeAdapter adapter, SearchResult result, String keyword) {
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
        // startActivity only queues the new screen, so the history update below still runs in this
        // same click.
        adapter.context.startActivity(intent);
        //记录
        UserPrefs prefs = UserPrefs.getInstance(adapter.context, "search");
        String saved = prefs.getRecord();
        ArrayList<String> list = new ArrayList<>();
        // An empty saved history adds nothing. The result is then just the keyword.
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        // remove(Object) drops only the first equal entry before the keyword goes to the front.
        // For example, saved "x,y" with keyword "y" becomes "y,x".
        list.remove(keyword);
        list.add(0, keyword);
        String joined = "";
        // Adds a comma only once joined already holds text, so there is no leading comma. For
        // example, [y,x] gives "y,x".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(joined)) {
                joined = joined + ",";
            }
            joined = joined + list.get(i);
        }
        prefs.setRecord(joined);

        // The broadcast is sent after the preference is written, so receivers that reread the
        // history see the new order.
        Intent saveIntent = new Intent();
        saveIntent.setAction("SEARCH_RECORD_SAVE");
        saveIntent.putExtra("record", keyword);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(saveIntent);
    }
}
