/*
 * Keeps feeDeleteButton on ReaderActivity in step with the watched text; only onTextChanged does
 * work, and the other callbacks are empty.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * Toggles the clear-text button on the reader screen's fee description field to match whether that
 * field holds any text.
 */
public class ReaderFeeDescWatcher implements TextWatcher {

    /**
     * The activity whose feeDeleteButton is toggled on each edit.
     */
    public final ReaderActivity activity;

    public ReaderFeeDescWatcher(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so clearing the field hides the button right away.
        if(TextUtils.isEmpty(s)) {
            // 文字为空时，不显示删除文字按钮
            activity.feeDeleteButton.setVisibility(View.GONE);
        } else {
            // Any non-empty text, even a single space, shows the button; unlike the channel and
            // supplier watchers, no Helpers.textLength check applies.
            activity.feeDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
