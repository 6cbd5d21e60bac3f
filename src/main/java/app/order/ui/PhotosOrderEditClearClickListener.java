/*
 * Empties the channel edit field of the held PhotosOrderEditActivity. Any text watcher on that
 * field sees this as an ordinary text change.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/**
 * 清除网点输入框内容的点击监听器。
 */
public class PhotosOrderEditClearClickListener implements View.OnClickListener
{
    public final PhotosOrderEditActivity activity;

    public PhotosOrderEditClearClickListener(PhotosOrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.channelEdit.setText("");
    }
}
