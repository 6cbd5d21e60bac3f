/*
 * Watches the channel field on PhotosOrderEditActivity: each edit shows or hides
 * channelDeleteButton, then asks for channel suggestions when the activity's ignoreTextChange flag
 * is true. The activity owns that flag, so it decides which edits lead to a lookup. Only
 * onTextChanged does work.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;


/**
 * 根据网点字段内容控制清除按钮的显示，并在标志开启时触发网点建议。
 */
public class PhotosOrderChannelWatcher implements TextWatcher
{
    /**
     * Read on every edit, both for its delete button and for its flag.
     */
    public final PhotosOrderEditActivity activity;

    public PhotosOrderChannelWatcher(PhotosOrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // The button is hidden when the text is empty or Helpers.textLength reports zero.
        if (TextUtils.isEmpty(charSequence) || Helpers.textLength(charSequence) == 0)
        {
            activity.channelDeleteButton.setVisibility(View.GONE);
        }
        else
        {
            activity.channelDeleteButton.setVisibility(View.VISIBLE);
        }

        // Suggestions are requested only while ignoreTextChange is true. Otherwise only the button
        // visibility changes.
        if (activity.ignoreTextChange)
        {
            // The first flag is false here, unlike the focus listeners in this package, which pass
            // true; the second flag is true in both.
            PhotosOrderEditActivity.requestChannelSuggest(activity, false, true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }
}
