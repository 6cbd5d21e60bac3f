/*
 * Finishes PhotosOrderNewActivity once a ConfirmDialog is confirmed. The data string is ignored,
 * and no saving or other cleanup happens here.
 */
package app.order.ui;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

import app.dialog.ConfirmDialog;

/**
 * 确认关闭时仅以简单回调结束活动。
 */
public class PhotosOrderNewConfirmListener implements ConfirmDialog.ConfirmListener
{
    public final PhotosOrderNewActivity activity;

    public PhotosOrderNewConfirmListener(PhotosOrderNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String data)
    {
        activity.finish();
    }
}
