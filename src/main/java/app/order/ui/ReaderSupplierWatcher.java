/*
 * Watches the supplier field of ReaderActivity: each edit shows or hides supplierDeleteButton and,
 * while watchEnabled is on, asks for supplier suggestions. It mirrors ReaderChannelWatcher, with
 * the supplier button and helper in place of the channel ones.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 输入框文字改变事件处理类
 */
public class ReaderSupplierWatcher implements TextWatcher {
    /**
     * Shared with the other Reader listeners; its watchEnabled flag is read on every edit.
     */
    public final ReaderActivity activity;

    public ReaderSupplierWatcher(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(
            CharSequence s,
            int start, int before, int count) {
        // The delete button is hidden when the text is empty or when Helpers.textLength reports
        // zero length.
        if (TextUtils.isEmpty(s)
                || Helpers.textLength(s) == 0) {
            activity.supplierDeleteButton
                    .setVisibility(View.GONE);
        } else {
            activity.supplierDeleteButton
                    .setVisibility(View.VISIBLE);
        }

        // Suggestions refresh only while watchEnabled is set, so programmatic text changes can
        // skip the lookup by clearing the flag first.
        if (activity.watchEnabled) {
            // False is passed first here, and true on a focus gain.
            ReaderActivity.updateSupplierSuggestions(activity, false, true);
        }
    }

    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
