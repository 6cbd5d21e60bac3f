/*
 * Handles the finish button of ChannelSetActivity. When the activity has any scanned cards, the
 * click opens a ConfirmDialog, and its ChannelSetFinishCallback decides what happens on confirm.
 * When there are none, the activity finishes at once and no prompt is shown.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

import app.dialog.ConfirmDialog;

/**
 * 在扫描集合非空时提示确认，否则直接关闭活动。
 */
public class ChannelSetFinishClickListener implements View.OnClickListener
{
    public final ChannelSetActivity activity;

    public ChannelSetFinishClickListener(ChannelSetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (!activity.scannedCards.isEmpty())
        {
            // prompt the user for confirmation before leaving
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_finish));
            // The callback is attached before show(), so a confirm tap reaches it.
            confirmDialog.confirmListener = new ChannelSetFinishCallback(activity);
            confirmDialog.show();
        }
        else
        {
            activity.finish();
        }
    }
}
