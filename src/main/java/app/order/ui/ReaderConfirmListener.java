/*
 * Forwards a ConfirmDialog confirmation to ReaderActivity.submitOrder with the held activity and
 * true. The dialog's data string is discarded.
 */
package app.order.ui;

import com.galvabex.laowu.activity.order.ReaderActivity;

import app.dialog.ConfirmDialog;

/**
 * 用户确认后的回调。委托给 Activity 进行提交操作。
 */
public class ReaderConfirmListener implements ConfirmDialog.ConfirmListener
{
    public final ReaderActivity activity;

    public ReaderConfirmListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String data)
    {
        ReaderActivity.submitOrder(activity, true);
    }
}
