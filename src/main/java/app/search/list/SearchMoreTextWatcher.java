/*
 * Reacts to keyword edits on SearchMoreActivity. Text that is not empty shows the delete button
 * and requests associated words. Empty text hides the button, puts resultRefresh back to its
 * content state, and empties the results. Unlike the main search watcher, the results are not
 * cleared before a new request.
 */
package app.search.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import c.t.t;

import com.galvabex.laowu.activity.search.SearchMoreActivity;

public class SearchMoreTextWatcher implements TextWatcher {
    public final SearchMoreActivity activity;

    public SearchMoreTextWatcher(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 如果在addTextChangeListener这个输入框的方式中编辑框为空，那么就隐藏该显示清空图标的按钮
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text of spaces only still enters this branch, since the isEmpty test alone decides it.
        if (!TextUtils.isEmpty(s) || s.toString().trim().length() != 0) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            // 满足 t.isDigits 且长度不足 4 的关键词不请求联想词
            if (t.isDigits(s.toString())) {
                if (s.toString().length() < 4)
                    return;
            }
            activity.getAssociateWords(s.toString().trim());

        } else {
            activity.deleteButton.setVisibility(View.INVISIBLE);
            // The results are cleared and the adapter is notified, so an empty keyword leaves an
            // empty list and no old rows.
            activity.resultRefresh.showContent();
            activity.results.clear();
            activity.resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
