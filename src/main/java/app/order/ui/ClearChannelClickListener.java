/*
 * Clears the channel number input of the order edit screen when the bound view is tapped, by
 * setting its text to empty.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * 点击清除渠道号输入框内容
 *
 */
public class ClearChannelClickListener implements View.OnClickListener {

    private final OrderEditActivity activity;

    public ClearChannelClickListener(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.channelInput.setText("");
    }
}
