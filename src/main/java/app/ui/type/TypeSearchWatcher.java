/*
 * Reacts to each edit of the type search field. The clear button is shown while the field holds
 * any text and hidden when it is empty. The trimmed text is then passed to
 * TypeListActivity.applyKeyword.
 */
package app.ui.type;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.type.TypeListActivity;

public class TypeSearchWatcher implements TextWatcher {

    public final TypeListActivity activity;

    public TypeSearchWatcher(TypeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s) && Helpers.textLength(s) == 0) {
            activity.deleteButton.setVisibility(View.GONE);
        } else {
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
        // Trimming means "  pipe " filters as "pipe", while whitespace-only input still shows the
        // clear button.
        String keyword = s.toString().trim();
        TypeListActivity.applyKeyword(activity, keyword);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override public void afterTextChanged(Editable s){}
}
