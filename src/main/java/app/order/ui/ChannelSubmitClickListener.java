/*
 * Validates the channel screen before submitting. A click is refused with a short toast unless at
 * least one ID card has been scanned and the channel field holds text. Only then is the edit
 * handed to ChannelSetActivity.submitChannelEdit.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

import app.util.ToastUtils;

/**
 * 渠道信息输入完成确认类
 */
public class ChannelSubmitClickListener implements View.OnClickListener {
    /** 活动类 */
    public final ChannelSetActivity activity;

    public ChannelSubmitClickListener(ChannelSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The scanned-card check comes first, so with no card scanned the channel-field message is
        // never shown.
        if (activity.scannedCards.isEmpty()) {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.please_scan_idcard),
                    Toast.LENGTH_SHORT);
        } else if (Helpers.isEditTextEmpty(activity.channelInput)) {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.input_channel2),
                    Toast.LENGTH_SHORT);
        } else {
            ChannelSetActivity.submitChannelEdit(activity, false);
        }
    }
}
