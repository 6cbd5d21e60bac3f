/*
 * Switches SearchActivity between two states as the keyword text changes. Text that is not empty
 * shows the result list and delete button, hides the tip and history views, and requests
 * associated words for the trimmed keyword. Empty text reverses those views and empties the
 * results. Only onTextChanged does any work.
 */
package app.search.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import c.t.t;

import com.galvabex.laowu.activity.search.SearchActivity;

public class SearchActivityTextWatcher implements TextWatcher {
    public final SearchActivity activity;

    public SearchActivityTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 如果在addTextChangeListener这个输入框的方式中编辑框为空，那么就隐藏该显示清空图标的按钮
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text takes this branch, even text of spaces only, because the first test
        // already passes before trim is checked.
        if (!TextUtils.isEmpty(s) || s.toString().trim().length() != 0) {
            activity.resultList.setVisibility(View.VISIBLE);
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.tipLayout.setVisibility(View.GONE);
            activity.historyList.setVisibility(View.GONE);
            // 满足 t.isDigits 且长度不足 4 的关键词不请求联想词
            if (t.isDigits(s.toString())) {
                if (s.toString().length() < 4)
                    return;
            }
            // Old results are cleared before the new request. The adapter is not notified here.
            activity.results.clear();
            activity.getAssociateWords(s.toString().trim());
        } else {
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.resultList.setVisibility(View.GONE);
            activity.tipLayout.setVisibility(View.VISIBLE);
            activity.historyList.setVisibility(View.VISIBLE);

            // The results are cleared and the adapter is notified, so the hidden list keeps no
            // stale rows for the next time it is shown.
            activity.results.clear();
            activity.resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
