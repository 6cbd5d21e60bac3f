/*
 * Clears SearchMoreActivity's keyword box when its clear icon is clicked. The empty text then
 * reaches the box's text-change callbacks, such as SearchMoreTextWatcher.
 */
package app.search.list;

import android.view.View;

import com.galvabex.laowu.activity.search.SearchMoreActivity;

public class SearchMoreClearListener implements View.OnClickListener {
    public final SearchMoreActivity activity;

    public SearchMoreClearListener(SearchMoreActivity activity) {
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
