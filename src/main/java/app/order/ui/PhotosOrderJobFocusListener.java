/*
 * Asks PhotosOrderEditActivity for job suggestions each time the field gains focus.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/**
 * 字段获得焦点时展示工种建议列表。
 */
public class PhotosOrderJobFocusListener implements View.OnFocusChangeListener
{
    public final PhotosOrderEditActivity activity;

    public PhotosOrderJobFocusListener(PhotosOrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Losing focus does nothing here. Job suggestions are shown on focus gain.
        if (hasFocus)
        {
            // Both flags are true here, while the channel watcher of this screen passes false
            // first.
            PhotosOrderEditActivity.requestJobSuggest(activity, true, true);
        }
    }
}
