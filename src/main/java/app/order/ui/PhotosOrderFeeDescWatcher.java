/*
 * Ties the visibility of feeDeleteButton on PhotosOrderEditActivity to whether the watched field
 * has text; nothing else happens on an edit.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/**
 * 搜索输入框改变事件处理类
 */
public class PhotosOrderFeeDescWatcher implements TextWatcher {
    public final PhotosOrderEditActivity activity;

    public PhotosOrderFeeDescWatcher(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {
        // Only the delete button's visibility follows the text. No search is triggered here.
        if (TextUtils.isEmpty(s)) {
            // Example: after the field is cleared, the empty sequence sets the button GONE, so it
            // also stops taking layout space.
            activity.feeDeleteButton.setVisibility(View.GONE);
        } else {
            // Any non-empty text, spaces included, shows the button; unlike the channel watcher,
            // Helpers.textLength is not consulted.
            activity.feeDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
