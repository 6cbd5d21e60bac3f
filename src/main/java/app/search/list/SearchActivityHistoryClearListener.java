/*
 * Empties the search history shown on SearchActivity. It blanks the stored "record" string,
 * commits it, and empties the in-memory history list.
 */
package app.search.list;

import android.view.View;

import com.galvabex.laowu.activity.search.SearchActivity;

public class SearchActivityHistoryClearListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchActivityHistoryClearListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击清空按钮
     */
    @Override
    public void onClick(View v) {
        activity.historyStore.editor.putString("record", "");
        activity.historyStore.editor.commit();
        // The backing list is cleared before the adapter is notified, so the redraw already sees
        // no rows.
        activity.history.clear();
        activity.historyAdapter.notifyDataSetChanged();
        // The history list stays visible after this, now showing zero rows instead of being
        // hidden.
        activity.historyList.setVisibility(View.VISIBLE);
    }
}
