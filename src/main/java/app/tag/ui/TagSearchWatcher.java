/*
 * Shows the clear button while the tag search text is not empty, and hands each change, trimmed,
 * to TagListActivity.applyKeyword.
 */
package app.tag.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.tag.TagListActivity;


public class TagSearchWatcher implements TextWatcher {
    public final TagListActivity activity;

    public TagSearchWatcher(TagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TagListActivity act = this.activity;
        // Both checks must report empty to hide the button, so "  " keeps it visible while
        // applyKeyword receives "".
        if (TextUtils.isEmpty(s) && Helpers.textLength(s) == 0) {
            act.deleteButton.setVisibility(View.GONE);
        } else {
            act.deleteButton.setVisibility(View.VISIBLE);
        }
        // This runs on every change of the watched text, including a clear to "".
        TagListActivity.applyKeyword(act, s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
