/*
 * Passes a ConfirmDialog confirmation to ChannelSetActivity.submitChannelEdit with the held
 * activity and true. The dialog's data string is ignored.
 */
package app.order.ui;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

import app.dialog.ConfirmDialog;

/**
 * 确认后调用 {@link ChannelSetActivity#submitChannelEdit}。
 */
public class ChannelSetConfirmListener implements ConfirmDialog.ConfirmListener
{
    public final ChannelSetActivity activity;

    public ChannelSetConfirmListener(ChannelSetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String data)
    {
        ChannelSetActivity.submitChannelEdit(activity, true);
    }
}
