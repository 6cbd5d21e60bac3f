/*
 * On each text change, updates the area list's clear button and keyword from the search input.
 */
package app.area.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.area.AreaListActivity;

// 搜索
public class AreaSearchWatcher implements TextWatcher {
    private final AreaListActivity activity;

    public AreaSearchWatcher(AreaListActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // The button is hidden only when the text is empty; whitespace-only text keeps it visible
        // even though the keyword below trims to an empty string.
        if(TextUtils.isEmpty(s) && s.toString().trim().length()==0){
            activity.clearButton.setVisibility(View.GONE);
        }
        else{
            activity.clearButton.setVisibility(View.VISIBLE);
        }

        // The keyword is trimmed before it reaches AreaListActivity.setKeyword, so "  shop " is
        // passed as "shop".
        String keyword = s.toString().trim();
        AreaListActivity.setKeyword(activity, keyword);
    }

}
