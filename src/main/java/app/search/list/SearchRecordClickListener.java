/*
 * Handles a tap on a saved search record. It broadcasts SEARCH_RECORD_SELECTED with the record,
 * moves the record to the front of the comma-joined history in the "search" UserPrefs, and then
 * broadcasts SEARCH_RECORD_SAVE. Both broadcasts go through LocalBroadcastManager, so only
 * receivers in this app get them.
 */
package app.search.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchRecordClickListener implements View.OnClickListener {
    public final SearchRecordAdapter adapter;
    public final String record;

    public SearchRecordClickListener(SearchRecordAdapter adapter, String record) {
        this.adapter = adapter;
        this.record = record;
    }

    /**
     * 点击记录时发送选中广播，并把该记录保存到搜索记录最前面
     */
    @Override
    public void onClick(View view) {
        Intent intent1 = new Intent();
        intent1.setAction("SEARCH_RECORD_SELECTED");
        intent1.putExtra("record", record);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent1);

        //记录
        UserPrefs prefs = UserPrefs.getInstance(adapter.context, "search");
        String saved = prefs.getRecord();
        ArrayList<String> list = new ArrayList<>();
        // An empty saved string adds nothing. The history then becomes just this record.
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        // remove(Object) drops only the first equal entry, and add(0) puts the record back at the
        // front. For example, saved "a,b,c" with record "b" gives [a,c] and then [b,a,c].
        list.remove(record);
        list.add(0, record);
        String joined = "";
        // Joins the entries with commas, adding a comma before each entry once joined is no longer
        // empty. For example, [b,a,c] becomes "b,a,c".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(joined)) {
                joined = joined + ",";
            }
            joined = joined + list.get(i);
        }
        prefs.setRecord(joined);

        // The save broadcast is sent only after the preference has been written, so a receiver
        // that rereads it sees the new order.
        Intent intent = new Intent();
        intent.setAction("SEARCH_RECORD_SAVE");
        intent.putExtra("record", record);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }
}
