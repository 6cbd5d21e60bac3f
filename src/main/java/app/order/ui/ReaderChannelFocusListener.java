/*
 * Refreshes the channel suggestions on ReaderActivity whenever the channel field gains focus.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 渠道输入框获得焦点时的监听类
 */
public class ReaderChannelFocusListener implements View.OnFocusChangeListener {
    public final ReaderActivity activity;

    public ReaderChannelFocusListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus loss triggers nothing here.
        if (hasFocus) {
            // Focusing the channel field always requests a full suggestion list, with searchAll
            // set to true.
            ReaderActivity.updateChannelSuggestions(activity, true, true);
        }
    }
}
