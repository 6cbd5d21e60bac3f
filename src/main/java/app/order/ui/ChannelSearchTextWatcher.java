/*
 * Watches the channel input text. On each change it shows the delete button when text remains and
 * hides it otherwise. While the activity's suppressTextChange flag is set, it also asks
 * ChannelSetActivity.requestSuggest for a refreshed list. The before and after callbacks are
 * empty.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.ChannelSetActivity;


public class ChannelSearchTextWatcher implements TextWatcher {

    public final ChannelSetActivity activity;

    public ChannelSearchTextWatcher(ChannelSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field counts as empty when it is null or empty, or when Helpers.textLength reports
        // 0.
        if(TextUtils.isEmpty(s) || Helpers.textLength(s) == 0) {
            // 文字为空时，不显示删除文字按钮
            activity.channelDeleteButton.setVisibility(View.GONE);
        } else {
            activity.channelDeleteButton.setVisibility(View.VISIBLE);
        }

        // Suggestions are requested only while suppressTextChange is true. With the flag false,
        // typing changes only the delete button's visibility.
        if(activity.suppressTextChange) {
            ChannelSetActivity.requestSuggest(activity, false, true);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
