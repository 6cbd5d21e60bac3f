/*
 * Reacts to each edit of the reminders search text by toggling the activity's delete button and
 * rerunning RemindsActivity.refreshWithKeyword with the full current text. The before and after
 * callbacks do nothing.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.RemindsActivity;


public class RemindsSearchWatcher implements TextWatcher {
    public final RemindsActivity activity;

    public RemindsSearchWatcher(RemindsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The button is hidden only when the text is empty and Helpers.textLength also reports 0;
        // otherwise it is shown.
        if (TextUtils.isEmpty(charSequence) && Helpers.textLength(charSequence) == 0) {
            activity.delete.setVisibility(View.GONE);
        } else {
            activity.delete.setVisibility(View.VISIBLE);
        }
        // This runs on every change, including one that empties the field, so an empty keyword is
        // also passed on.
        RemindsActivity.refreshWithKeyword(activity, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
