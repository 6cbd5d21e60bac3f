/*
 * Clears the PhotosOrderListFragment's keywordView on click; setText notifies any TextWatcher on
 * that field, so those watchers see an empty keyword.
 */
package app.order.ui;

import android.view.View;

// 清除搜索框内容 (PhotosOrderListFragment)
public class SearchClearClick implements View.OnClickListener {
    public final PhotosOrderListFragment owner;

    public SearchClearClick(PhotosOrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.keywordView.setText("");
    }
}
