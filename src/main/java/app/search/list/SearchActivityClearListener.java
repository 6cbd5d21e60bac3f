/*
 * Clears the search screen's keyword box when its clear icon is clicked. Setting empty text raises
 * the box's text-change callbacks, so a watcher such as SearchActivityTextWatcher can then restore
 * the empty-search views.
 */
package app.search.list;

import android.view.View;

import com.galvabex.laowu.activity.search.SearchActivity;

public class SearchActivityClearListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchActivityClearListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击显示清空图标右侧的叉做清空编辑框操作
     */
    @Override
    public void onClick(View v) {
        activity.keywordInput.setText("");
    }
}
